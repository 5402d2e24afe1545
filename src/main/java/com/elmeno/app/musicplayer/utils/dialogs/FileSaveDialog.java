/*
 * Shows a dialog for picking one of four sound types and editing a filename, then reports both
 * through a caller-supplied Message. The filename starts as the base name plus the default type's
 * label, and it is regenerated on a type change only if the user has not edited it. Save fills and
 * sends the Message; cancel only dismisses, so the Message is never sent.
 */
package com.elmeno.app.musicplayer.utils.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.EditText;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.utils.ui.radiogroup.SingleSelectToggleGroup;
import com.elmeno.app.musicplayer.utils.ui.radiogroup.checkable.CheckedChangeListener;
import com.elmeno.app.musicplayer.utils.ui.radiogroup.checkable.EqualizerItemView;

import java.util.ArrayList;

public class FileSaveDialog extends Dialog {
	private Message resultMessage;
	private SingleSelectToggleGroup typeGroup;
	private EditText filenameEdit;
	private String baseName;
	private ArrayList<String> typeNames;
	/**
	 * Index of the type whose label was last written into the filename; updateFilename compares
	 * against it to detect user edits.
	 */
	private int selectedIndex;
	private int defaultIndex;

	public FileSaveDialog(Context context, Resources resources, String baseName, Message resultMessage) {
		super(context);

		setContentView(R.layout.dialog_file_save);
		
		typeNames = new ArrayList<String>();
		typeNames.add(resources.getString(R.string.type_music));
		typeNames.add(resources.getString(R.string.type_alarm));
		typeNames.add(resources.getString(R.string.type_notification));
		typeNames.add(resources.getString(R.string.type_ringtone));
		
		filenameEdit = (EditText)findViewById(R.id.filename);
		this.baseName = baseName;
		// Index 3 is the fourth entry, the ringtone label; it must be set before buildTypeRadios,
		// which reads it to pre-check one item.
		defaultIndex = 3;

		buildTypeRadios(context);
		// Passing false skips the edit check, because selectedIndex is not yet meaningful; this
		// call also initialises it.
		updateFilename(false);

		((Button)findViewById(R.id.save)).setOnClickListener(saveListener);
		((Button)findViewById(R.id.cancel)).setOnClickListener(cancelListener);

		this.resultMessage = resultMessage;
	}

	private void buildTypeRadios(Context context) {
		typeGroup = (SingleSelectToggleGroup)findViewById(R.id.radioGroup);
		int i = 0;
		for (String s : typeNames) {
			EqualizerItemView item = new EqualizerItemView(context);
			item.setText(s);
			if (defaultIndex == i) {
				item.setChecked(true);
			}
			// Each tag is the Integer position in typeNames, which is why getCheckedTag results
			// are cast to Integer elsewhere.
			item.setTag(i++);
			typeGroup.addView(item);
			item.setClickable(true);
			item.setOnCheckedChangeListener(new CheckedChangeListener() {
				@Override
				public <T extends View & Checkable> void onCheckedChanged(T view, boolean isChecked) {
					if (isChecked) {
						typeGroup.check(view.getId());
					}
				}
			});
		}
		typeGroup.setOnCheckedChangeListener(new SingleSelectToggleGroup.SelectionListener() {
			@Override
			public void onCheckedChanged(SingleSelectToggleGroup group, int checkedId) {
				updateFilename(true);
			}
		});
	}
	
	/**
	 * With overwriteName true, the method returns early unless the field still holds exactly the
	 * base name, a space and the previously selected label. Example: base "Track" and prior text
	 * "Track <label 3>" is replaced, but user-typed "Track 2" is kept.
	 */
	private void updateFilename(boolean overwriteName) {
		if (overwriteName) {
			Editable current = filenameEdit.getText();
			if (!String.format("%s %s", baseName, typeNames.get(selectedIndex)).contentEquals(current)) {
				return; 
			}
		}
		int index = (Integer) typeGroup.getCheckedTag();
		String type = typeNames.get(index);
		filenameEdit.setText(String.format("%s %s", baseName, type));
		selectedIndex = (Integer) typeGroup.getCheckedTag();
	}

	private View.OnClickListener saveListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// obj receives the Editable itself, not a String copy.
			resultMessage.obj = filenameEdit.getText();
			resultMessage.arg1 = (Integer) typeGroup.getCheckedTag();
			resultMessage.sendToTarget();
			dismiss();
		}
	};
	
	private View.OnClickListener cancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
}
