/*
 * Collects a transfer key from the user and starts a receive for it through the shared transfer
 * manager in dialog mode. If the command fails while the input form is still attached, the form is
 * unlocked, an error toast is shown and the key is cleared so the user can try again. The
 * submitted flag locks the form and blocks Cancel and Back while a request is pending. Once the
 * base class's progress observer fires, onTransferAttached drops the form, so later failures fall
 * through to cancel().
 */
package com.lanlazo.sdk.transfer.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.lanlazo.sdk.transfer.R;
import com.lanlazo.sdk.transfer.command.Command;
import com.lanlazo.sdk.transfer.command.TransferCommand;
import com.lanlazo.sdk.transfer.dialog.view.InputKeyView;
import com.lanlazo.sdk.transfer.manager.SdkTransferManager;
import com.lanlazo.sdk.transfer.manager.TransferContext;

public final class InputKeyDialog extends TransferDialog {
    /**
     * True from the moment a receive is requested until it fails. While it is set, Receive, Cancel
     * and Back do nothing, so the same key cannot be submitted twice.
     */
    private boolean submitted = false;
    private InputKeyView inputView;

    @Override
    protected final void onTransferAttached(TransferCommand task) {
        super.onTransferAttached(task);
        // Called just before the progress view replaces the content. Nulling the form here means
        // showResult no longer restores it and instead cancels the dialog.
        inputView = null;
    }

    @Override
    protected final boolean showResult(Command command) {
        // The base returns true only when it actually set a result view.
        boolean finished = super.showResult(command);
        if (!finished && inputView != null && command.hasError()) {
            String message;
            inputView.progressBar.setVisibility(View.INVISIBLE);
            // Receive is re-enabled only if the field still holds non-whitespace text. For
            // example, a field holding only spaces leaves the button disabled.
            inputView.receiveButton.setEnabled(!inputView.keyEdit.getText().toString().trim().isEmpty());
            inputView.keyEdit.setEnabled(true);
            inputView.cancelButton.setEnabled(true);
            inputView.refresh();
            // Clearing the flag lets the user submit another key.
            submitted = false;
            // Known error codes get their own strings. Any other code is formatted into the
            // generic message, so code 999 would appear as the number in that text.
            switch (command.lastError) {
                case 524:
                    message = getContext().getString(R.string.sdk_transfer_error_bypeer);
                    break;

                case 513:
                    message = getContext().getString(R.string.sdk_error_wrong_api_key);
                    break;

                case 532:
                    message = getContext().getString(R.string.sdk_message_invalid_key);
                    break;

                case 534:
                    message = getContext().getString(R.string.sdk_storage_full);
                    break;

                case 533:
                    message = getContext().getString(R.string.sdk_invalid_download_path);
                    break;

                default:
                    message = String.format(getContext().getString(R.string.sdk_transfer_error_with_code), command.lastError);
            }
            showMessage(message);
            inputView.setKey("");
            // Forcing true keeps the dialog open for a retry instead of letting the check below
            // cancel it.
            finished = true;
        }

        // A failure that was neither shown by the base nor handled above closes the dialog. The
        // base cancel listener then stops any attached transfer.
        if (!finished) cancel();

        return finished;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (v.getId() == R.id.cancel) {
                    // Closing is allowed only while no transfer is attached and nothing is
                    // pending. dismiss(), unlike cancel(), does not trigger the base cancel
                    // listener.
                    if (transfer == null && !submitted) InputKeyDialog.this.dismiss();
                } else if (v.getId() == R.id.receive) {
                    if (!submitted && inputView != null) {
                        String key = inputView.getKey();
                        if (!key.isEmpty() && !submitted && inputView != null) {
                            // The base TransferListener receives the running and finished
                            // callbacks. The form is locked right after the request so a second
                            // tap cannot resend.
                            TransferContext.getInstance().transferManager.receive(key, new TransferListener(), SdkTransferManager.UiMode.UI_MODE_DIALOG);
                            inputView.progressBar.setVisibility(View.VISIBLE);
                            inputView.receiveButton.setEnabled(false);
                            inputView.keyEdit.setEnabled(false);
                            inputView.cancelButton.setEnabled(false);
                            submitted = true;
                        }
                    }
                }
            }
        };
        // A single listener serves both buttons and dispatches on the view id.
        inputView = InputKeyView.inflate((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE), listener);
        if (inputView == null) cancel();

        setContentView(inputView);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(this.getWindow().getAttributes());
        // The window takes the full width and fits its height to the content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(lp);

        this.setOnKeyListener(new DialogInterface.OnKeyListener(){
            @Override
            public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is acted on only at key-up. Returning true consumes it even when nothing is
                // dismissed.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (transfer == null && !submitted) InputKeyDialog.this.dismiss();
                    return true;
                }
                else return false;
            }
        });

        // Opens the soft keyboard together with the dialog so the key can be typed at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public InputKeyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
