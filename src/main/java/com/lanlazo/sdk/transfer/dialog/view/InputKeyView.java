package com.lanlazo.sdk.transfer.dialog.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lanlazo.sdk.transfer.R;

/**
 * The key field of the receive dialog with its cancel and receive buttons; receive is enabled
 * while a key is typed.
 */
public class InputKeyView extends LinearLayout {
    public EditText keyEdit;
    public ProgressBar progressBar;
    public Button cancelButton;
    public Button receiveButton;

    public InputKeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static InputKeyView inflate(LayoutInflater inflater, View.OnClickListener listener) {
        InputKeyView view = (InputKeyView) inflater.inflate(R.layout.ts_view_input_key, null);
        view.cancelButton.setOnClickListener(listener);
        view.receiveButton.setOnClickListener(listener);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        keyEdit = findViewById(R.id.key_edit);
        progressBar = findViewById(R.id.key_progress);
        cancelButton = findViewById(R.id.cancel);
        receiveButton = findViewById(R.id.receive);
        keyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refresh();
            }
        });
        refresh();
    }

    /** The key as typed, without the spaces of its "123 456" form. */
    public String getKey() {
        return keyEdit.getText().toString().replaceAll("\\s", "");
    }

    public void setKey(String key) {
        keyEdit.setText(key);
    }

    /** Brings the buttons in line with the field: receive needs a key and an enabled field. */
    public void refresh() {
        receiveButton.setEnabled(keyEdit.isEnabled() && !getKey().isEmpty());
        if (keyEdit.isEnabled()) keyEdit.requestFocus();
    }
}
