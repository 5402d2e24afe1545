/*
 * Builds the closing screen once from a finished TransferCommand. It chooses a result line from
 * the task's detailedState and canceled flag, then lists each file with its size. For a receive,
 * it also names the folder that the files went to.
 */
package com.lanlazo.sdk.transfer.dialog.view;

import android.content.Context;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlazo.paprika.transfer.TransferTask;
import com.lanlazo.sdk.transfer.R;
import com.lanlazo.sdk.transfer.command.TransferCommand;

import java.io.File;

/**
 * The end of a transfer: whether it went through, each file with its size (and, received, the
 * folder it went to), and an OK button.
 */
public class TransferResultView extends LinearLayout {
    public TransferResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static TransferResultView inflate(LayoutInflater inflater, TransferCommand task, View.OnClickListener listener) {
        TransferResultView view = (TransferResultView) inflater.inflate(R.layout.ts_view_transfer_result, null);
        Context context = view.getContext();
        TextView result = view.findViewById(R.id.result_text);
        // 257 reads as success, and 258 or a set canceled flag as cancelled. Any other state reads
        // as failed.
        if (task.detailedState == 257) {
            result.setText(R.string.transfer_result_succeeded);
        } else if (task.canceled || task.detailedState == 258) {
            result.setText(R.string.transfer_result_cancelled);
        } else {
            result.setText(R.string.transfer_result_failed);
        }
        StringBuilder files = new StringBuilder();
        String folder = null;
        if (task.files != null) {
            for (TransferTask.TransferFile file : task.files) {
                if (file == null) continue;
                if (files.length() > 0) files.append('\n');
                // A negative size is shown as 0 bytes.
                files.append(file.name).append("  ").append(Formatter.formatFileSize(context, Math.max(file.getSize(), 0)));
                // Each matching file overwrites folder, so the parent of the last received file
                // with a path is the one shown.
                if (task.transferMode.isReceiving() && file.getTargetUri() != null && file.getTargetUri().getPath() != null) {
                    folder = new File(file.getTargetUri().getPath()).getParent();
                }
            }
        }
        // Nothing is added for a send, or when no received file had a target path.
        if (folder != null) {
            files.append('\n').append(context.getString(R.string.transfer_saved_in, folder));
        }
        ((TextView) view.findViewById(R.id.result_files)).setText(files);
        // The OK button reports to the caller's listener, which closes the screen.
        view.findViewById(R.id.ok).setOnClickListener(listener);
        return view;
    }
}
