/*
 * Offers three follow-up actions after a successful save and reports the chosen one through a
 * caller-supplied Message, then closes. Each button passes its own view ID to sendChoice.
 */
package com.elmeno.app.musicplayer.utils.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.View;

import com.elmeno.app.musicplayer.R;

public class SaveActionDialog extends Dialog {

	private Message resultMessage;
	
	public SaveActionDialog(final Context context, Message resultMessage) {
		super(context);

		setContentView(R.layout.after_save_action);
		setTitle(R.string.alert_title_success);

		findViewById(R.id.button_make_default).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendChoice(R.id.button_make_default);
			}
		});

		findViewById(R.id.button_choose_contact).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendChoice(R.id.button_choose_contact);
			}
		});

		findViewById(R.id.button_do_nothing).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendChoice(R.id.button_do_nothing);
			}
		});
		
		this.resultMessage = resultMessage;
	}
	
	/**
	 * arg1 carries the clicked button's resource ID, so the receiver compares it against those
	 * R.id values; the dialog closes right after the Message is sent.
	 */
	private void sendChoice(int resultChoice) {
		resultMessage.arg1 = resultChoice;
		resultMessage.sendToTarget();
		dismiss();
	}
}
