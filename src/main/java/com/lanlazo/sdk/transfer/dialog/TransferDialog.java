/*
 * Base dialog for transfer flows. It tracks the current TransferCommand through TransferListener
 * and a progress observer, and swaps its content from the subclass's own view to a progress view
 * and then a result view. The dialog cannot be cancelled by touch or Back, and any cancel() goes
 * through the cancel listener to stopTransfer, which cancels the command in the shared manager.
 * When a command finishes, the optional resultCallback receives a ResultInfo built from its final
 * state. Subclasses hook in through onTransferAdded, onTransferAttached, showResult and
 * stopTransfer.
 */
package com.lanlazo.sdk.transfer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.lanlazo.paprika.transfer.TransferTask;
import com.lanlazo.sdk.transfer.R;
import com.lanlazo.sdk.transfer.TransferUtils;
import com.lanlazo.sdk.transfer.TransferUtils.ResultStatus;
import com.lanlazo.sdk.transfer.TransferUtils.TransferMode;
import com.lanlazo.sdk.transfer.command.Command;
import com.lanlazo.sdk.transfer.command.TransferCommand;
import com.lanlazo.sdk.transfer.dialog.view.TransferProgressView;
import com.lanlazo.sdk.transfer.dialog.view.TransferResultView;
import com.lanlazo.sdk.transfer.manager.TransferContext;
import com.lanlazo.sdk.transfer.model.TransferState;

public class TransferDialog extends Dialog
{
    /**
     * Set in onRunning and cleared on finish or stop. Subclasses check it for null to decide
     * whether closing is allowed.
     */
    protected TransferCommand transfer;

    protected final void showMessage(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    protected void stopTransfer() {
        if (transfer != null) {
            TransferContext.getInstance().transferManager.cancel(transfer);
            // Nulling after cancelling keeps a second stop from cancelling the same command again.
            transfer = null;
        }
    }

    protected final void showMessage(int resId) {
        Toast.makeText(getContext(), resId, Toast.LENGTH_LONG).show();
    }

    public TransferDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Returns true only when a result view was shown. Nothing is shown while the dialog is hidden,
     * or when the command failed before its transfer started. Subclasses handle that case.
     */
    protected boolean showResult(Command command) {
        // The cast assumes every command reported here is a TransferCommand.
        TransferCommand task = (TransferCommand) command;
        boolean finished = false;
        if (this.isShowing()) {
            // A result is shown on success, or on an error once the transfer had started. An error
            // before the start is left for subclasses to report.
            if (!command.hasError() || task.transferStarted) {
                progressView = null;
                TransferResultView view = TransferResultView.inflate((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE), task, new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        dismiss();
                    }
                });

                setContentView(view);
                finished = true;
            }
        }
        return finished;
    }

    /**
     * Called when the progress view has inflated, before it becomes the content.
     */
    protected void onTransferAttached(TransferCommand task) {}
    /**
     * Called when a command starts running, before transfer is assigned.
     */
    protected void onTransferAdded(Command command) {}

    /**
     * Optional. When set, it is called after showResult for each finished command.
     */
    public TransferUtils.TransferCallback resultCallback;

    /**
     * Snapshot of a finished command for resultCallback. Only the status and mode are exposed
     * through the interface.
     */
    private static final class ResultInfo implements TransferUtils.TransferResult
    {
        private final ResultStatus status;
        private final TransferMode kind;
        private int failedCount = 0;
        private int totalCount = 0;
        private int reportedCount = 0;

        public ResultInfo(TransferCommand task) {
            // An upload to the server counts as SHARE, other sending as SEND, and anything else as
            // RECEIVE.
            if (task.transferMode.isSending())
                this.kind = (task.transferMode == TransferState.UPLOAD_TO_SERVER ? TransferMode.SHARE : TransferMode.SEND);
            else
                this.kind = TransferMode.RECEIVE;
            // Detailed state 257 means success if there were files to transfer, otherwise skipped.
            // Failing that, a cancelled flag gives CANCELLED and anything else FAILED.
            if (task.detailedState == 257) this.status = task.fileCountToTransfer > 0 ? ResultStatus.SUCCEEDED : ResultStatus.SKIPPED;
            else if (task.canceled) this.status = ResultStatus.CANCELLED;
            else this.status = ResultStatus.FAILED;
            // Counts are taken only when the command has a key and a file list. For example, five
            // files with two unfinished and one reported give totalCount 5, failedCount 2 and
            // reportedCount 1.
            if (task.hasKey && task.files != null) {
                totalCount = task.files.length;
                for (TransferTask.TransferFile file : task.files) {
                    if (!file.isFinished()) ++this.failedCount;
                    if (file.isReported()) ++this.reportedCount;
                }
            }
        }

        @Override
        public final ResultStatus getStatus() {
            return this.status;
        }

        @Override
        public final TransferMode getMode() {
            return this.kind;
        }
    }

    /**
     * OK cancels the dialog, which stops the transfer through the cancel listener. The negative
     * button only closes the alert.
     */
    protected final void showCancelConfirm() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        alert.setMessage(R.string.activity_message_cancel_transfer);
        alert.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                TransferDialog.this.cancel();
            }

        });

        alert.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {

            }
        });
        alert.show();
    }

    protected final class TransferListener extends Command.Observer
    {
        @Override
        public final void onRunning(Command command) {
            super.onRunning(command);
            // The hook runs before transfer is assigned and before the progress observer is
            // attached.
            onTransferAdded(command);
            transfer = (TransferCommand) command;
            transfer.addObserver(progressListener);
        }

        @Override
        public final void onFinished(Command command) {
            super.onFinished(command);
            // Cleared before showResult, so subclass checks such as transfer == null treat the
            // transfer as over.
            transfer = null;
            showResult(command);
            if (resultCallback != null) {
                TransferCommand task = (TransferCommand) command;
                ResultInfo result = new ResultInfo(task);
                resultCallback.onResult(result);
            }
        }

        @Override
        public final void onEvent(Command command, int eventId, Object obj) {
            super.onEvent(command, eventId, obj);
        }
    }

    /**
     * Shared by the progress view and the key view, so both ask for confirmation before
     * cancelling.
     */
    protected View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            showCancelConfirm();
        }
    };
    private TransferProgressView progressView;

    /**
     * onStart replaces the content with the progress view, and onFileStarted refreshes it as each
     * file begins.
     */
    private TransferCommand.TransferObserver progressListener = new TransferCommand.TransferObserver() {
        @Override
        public void onStart(TransferCommand task) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            progressView = TransferProgressView.inflate(inflater, cancelListener);

            if (progressView != null) {
                // Subclasses get to drop references to their view before setContentView replaces
                // it.
                onTransferAttached(task);
                setContentView(progressView);
                // The bar's maximum matches the scale that task.progress is expressed in.
                progressView.progressBar.setMax(TransferCommand.progressScale);
                progressView.update(task);
                progressView.fileCountText.setText(String.format(progressView.getResources().getString(R.string.file_count), task.fileCountToTransfer));
                int modeResId = task.transferMode.isSending() ? R.string.send : R.string.receive;
                progressView.modeText.setText(progressView.getContext().getString(modeResId));
            }
            else
                cancel();
        }

        @Override
        public void onFileStarted(TransferCommand task, int currentItemIndex, int totalItemsCount, TransferTask.TransferFile file) {
            progressView.update(task);
            progressView.progressBar.setProgress(task.progress);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The shared TransferContext is set up with the application context rather than the
        // dialog's own context.
        TransferContext.init(this.getContext().getApplicationContext());

        // Neither touch outside nor Back cancels by default. Subclasses decide through their own
        // key listeners and buttons.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Every cancel() path ends here, so subclass overrides of stopTransfer, such as
                // SendPrepareDialog's flag, also run.
                TransferDialog sender = (TransferDialog) dialog;
                sender.stopTransfer();
            }
        });
    }
}
