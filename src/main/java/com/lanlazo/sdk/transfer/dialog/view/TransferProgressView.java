/*
 * Inflates the progress layout and binds its fields once, after which update() redraws the bar,
 * the byte counts and the current file name from a TransferCommand's public counters. The caller
 * calls inflate once, then update on each progress event. The mode and file-count fields are bound
 * here for the caller to fill.
 */
package com.lanlazo.sdk.transfer.dialog.view;

import android.content.Context;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanlazo.paprika.transfer.TransferTask;
import com.lanlazo.sdk.transfer.R;
import com.lanlazo.sdk.transfer.command.TransferCommand;

/**
 * The progress of a transfer: its direction, file count, the file moving, a bar and the bytes
 * moved of all, with a cancel button.
 */
public class TransferProgressView extends LinearLayout {
    public TextView modeText;
    public TextView fileCountText;
    public TextView fileNameText;
    public ProgressBar progressBar;
    public TextView sizeText;

    public TransferProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static TransferProgressView inflate(LayoutInflater inflater, View.OnClickListener cancelListener) {
        TransferProgressView view = (TransferProgressView) inflater.inflate(R.layout.ts_view_transfer_progress, null);
        view.modeText = view.findViewById(R.id.mode_text);
        view.fileCountText = view.findViewById(R.id.file_count_text);
        view.fileNameText = view.findViewById(R.id.file_name_text);
        view.progressBar = view.findViewById(R.id.progress_bar);
        view.sizeText = view.findViewById(R.id.size_text);
        view.findViewById(R.id.cancel).setOnClickListener(cancelListener);
        return view;
    }

    /** Shows the task's progress, the bytes moved and the file in flight (the first not finished). */
    public void update(TransferCommand task) {
        // task.progress runs from 0 to TransferCommand.progressScale (10000), so a quarter done
        // reads 2500.
        progressBar.setProgress(task.progress);
        // getSizeTransferred adds the partial bytes of files in flight to those already finished,
        // so the text moves within a file, not only between files.
        sizeText.setText(getResources().getString(R.string.transfer_size_progress,
                Formatter.formatFileSize(getContext(), task.getSizeTransferred()),
                Formatter.formatFileSize(getContext(), task.sizeToTransfer)));
        // files stays null until the task publishes its file list, and the name field then keeps
        // its earlier text.
        if (task.files != null) {
            for (TransferTask.TransferFile file : task.files) {
                // Null entries are passed over. Once every file is finished, no name matches, and
                // the last name shown stays.
                if (file != null && !file.isFinished()) {
                    fileNameText.setText(file.name);
                    break;
                }
            }
        }
    }
}
