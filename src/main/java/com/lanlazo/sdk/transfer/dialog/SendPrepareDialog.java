/*
 * Turns the caller-supplied uris into file entries on a background pool, then on the main thread
 * checks them and starts a send through the shared transfer manager. When the command runs,
 * keyListener receives a message carrying the key and replaces the placeholder layout with a key
 * view. After that, the base class swaps in progress and result views. The dismissed flag is set
 * by stopTransfer and checked before the send, so cancelling during preparation stops a send from
 * starting.
 */
package com.lanlazo.sdk.transfer.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.lanlazo.paprika.transfer.SendTask;
import com.lanlazo.sdk.transfer.R;
import com.lanlazo.sdk.transfer.TaskExecutors;
import com.lanlazo.sdk.transfer.command.Command;
import com.lanlazo.sdk.transfer.command.TransferCommand;
import com.lanlazo.sdk.transfer.dialog.view.TransferKeyView;
import com.lanlazo.sdk.transfer.manager.SdkTransferManager;
import com.lanlazo.sdk.transfer.manager.TransferContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SendPrepareDialog extends TransferDialog
{
    /**
     * Valid entries from the finished preparation, which are handed to send().
     */
    private List<SendTask.FileInfo> fileList;
    /**
     * Cleared in onCreate, set in stopTransfer, and read in the posted callback just before the
     * send.
     */
    private AtomicBoolean dismissed = new AtomicBoolean(false);

    /**
     * Builds the file entries off the main thread, then posts the outcome to the main looper.
     */
    private final class PrepareTask implements Runnable
    {
        final File[] files = null;
        final Parcelable[] uris;

        public PrepareTask(Parcelable[] uris)
        {
            this.uris = uris;
        }

        @Override
        public final void run()
        {
            List<SendTask.FileInfo> tmp = null;
            if (this.files != null)
            {
                tmp = new ArrayList<SendTask.FileInfo>(this.files.length);
                for(File file : files)
                {
                    SdkTransferManager.FileItem item = new SdkTransferManager.FileItem(file);
                    // Entries that fail isValid() are dropped without notice. Only an empty result
                    // counts as failure.
                    if (item.isValid()) tmp.add(item);
                }
            }
            else if (uris != null)
            {
                tmp = new ArrayList<SendTask.FileInfo>(uris.length);
                for (Parcelable uri : uris) {
                    // Each Parcelable is cast to Uri, so an element of another type throws
                    // ClassCastException.
                    SdkTransferManager.FileItem item = new SdkTransferManager.FileItem(getContext(), (Uri) uri);
                    if (item.isValid()) tmp.add(item);
                }
            }

            final List<SendTask.FileInfo> results = tmp;

            // The toasts, cancel() and the send call all run on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run()
                {
                    SendPrepareDialog.this.uris = null;
                    // If every uri is rejected, for example three unreadable entries, the list is
                    // empty, so a failure toast is shown and the dialog cancels.
                    if (results == null || results.isEmpty()) {
                        showMessage(R.string.sdk_send_action_failed);
                        SendPrepareDialog.this.cancel();
                    } else {
                        fileList = results;

                        long totalSize = 0;
                        // Sizes are summed as longs, so a total above the int range is still
                        // compared correctly.
                        for (SendTask.FileInfo f : fileList) totalSize += f.getSize();

                        // 20 GiB
                        if (totalSize > 21474836480L) {
                            showMessage(R.string.sdk_file_max);
                            SendPrepareDialog.this.cancel();
                        } else if (!dismissed.get()) {
                            TransferContext.getInstance().transferManager.send(fileList, new TransferListener(), SdkTransferManager.UiMode.UI_MODE_DIALOG);
                        }
                    }
                }
            });
        }
    }

    /**
     * Must be set before the dialog is shown, because onCreate cancels when it is null or empty.
     */
    public Uri[] uris;

    @Override
    protected final void stopTransfer() {
        // The flag is set before the base call, so a preparation that finishes later sees it even
        // though transfer may still be null.
        dismissed.set(true);
        super.stopTransfer();
    }

    @Override
    protected final boolean showResult(Command command) {
        boolean finished = super.showResult(command);
        // Any error the base did not display becomes a toast, and the dialog is then cancelled
        // below. Unlike key input, nothing is retried here.
        if (!finished && command.hasError()) {
            String message;
            switch (command.lastError) {
                case 524:
                    message = getContext().getString(R.string.sdk_transfer_error_bypeer);
                    break;

                case 513:
                    message = getContext().getString(R.string.sdk_error_wrong_api_key);
                    break;

                default:
                    message = String.format(getContext().getString(R.string.sdk_transfer_error_with_code), command.lastError);
                    break;
            }
            showMessage(message);
        }

        if (!finished) cancel();

        return finished;
    }

    private final TransferCommand.ErrorObserver keyListener = new TransferCommand.ErrorObserver() {
        @Override
        public final void onMessage(TransferCommand task, String message) {
            String key = message;
            // A six-character key is split for readability, so "abcdef" shows as "abc def". Keys
            // of any other length are shown unchanged.
            if (key.length() == 6) {
                key = String.format("%s %s", key.substring(0, 3), key.substring(3, 6));
            }
            // The key view's cancel button goes through the shared cancelListener, which asks for
            // confirmation first.
            TransferKeyView keyView = TransferKeyView.inflate((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE), key, cancelListener);

            if (keyView != null) setContentView(keyView);
            else cancel();
        }
    };
    @Override
    protected final void onTransferAdded(Command command) {
        super.onTransferAdded(command);
        // Registered as soon as the command runs, so the key message for this transfer reaches
        // keyListener.
        command.addEventObserver(keyListener);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shown until keyListener swaps in the key view.
        setContentView(R.layout.ts_dialog_generating_key);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(this.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(lp);

        this.setOnKeyListener(new DialogInterface.OnKeyListener(){
            @Override
            public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // Back asks for confirmation instead of closing, because a send may already be
                    // under way.
                    showCancelConfirm();
                    return true;
                }
                else return false;
            }
        });

        Runnable prepare = null;
        if (this.uris != null && this.uris.length > 0) {
            prepare = new PrepareTask(this.uris);
        }

        // Without uris there is nothing to send, so the dialog cancels right away.
        if (prepare == null) {
            this.cancel();
            return;
        }

        // Cleared before scheduling, so an earlier stop cannot block this send.
        dismissed.set(false);
        // Preparation touches files and uris, so it runs on the default pool and not on the main
        // thread.
        TaskExecutors.instance.get(TaskExecutors.Pool.DEFAULT).execute(prepare);
    }

    public SendPrepareDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
