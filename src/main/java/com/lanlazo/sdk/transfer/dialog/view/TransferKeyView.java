/*
 * Inflates the send-side key layout, shows the given key in its text field and hands the cancel
 * button's clicks to the caller's listener.
 */
package com.lanlazo.sdk.transfer.dialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlazo.sdk.transfer.R;

/**
 * The key of a send, shown while the sender waits for a receiver, with a cancel button.
 */
public class TransferKeyView extends LinearLayout {
    public TextView keyText;

    public TransferKeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static TransferKeyView inflate(LayoutInflater inflater, String key, View.OnClickListener cancelListener) {
        // keyText is bound here, not in onFinishInflate, so a TransferKeyView built without this
        // method has keyText null.
        TransferKeyView view = (TransferKeyView) inflater.inflate(R.layout.ts_view_transfer_key, null);
        view.keyText = view.findViewById(R.id.key_text);
        view.keyText.setText(key);
        view.findViewById(R.id.cancel).setOnClickListener(cancelListener);
        return view;
    }
}
