package com.lanlazo.sdk.transfer.manager;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lanlazo.paprika.transfer.SendTask;
import com.lanlazo.paprika.transfer.TransferTask;
import com.lanlazo.paprika.transfer.c.DocumentFiles;
import com.lanlazo.sdk.transfer.TaskExecutors;
import com.lanlazo.sdk.transfer.command.Command;
import com.lanlazo.sdk.transfer.command.TransferCommand;
import com.lanlazo.sdk.transfer.model.TransferState;
import com.lanlazo.sdk.transfer.task.LinkTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Runs the transfer commands: a send of files (task.SendTask, direct mode) or a receive by key
 * (LinkTask), each on the DEFAULT pool with the context's options. A command given goes through
 * pendingState and starts at once; startRunnable marks the manager active and starts what waits.
 */
public final class SdkTransferManager {
    /** How a transfer shows: in the dialog that asked for it (the only way here). */
    public enum UiMode {
        UI_MODE_DIALOG
    }

    /** A file to send; valid when it exists as a file and has a name. */
    public static final class FileItem implements SendTask.FileInfo {
        private final Uri uri;
        private final String name;
        private final long size;
        private final long time;
        private final boolean valid;

        public FileItem(File file) {
            this(null, Uri.fromFile(file));
        }

        public FileItem(Context context, Uri uri) {
            this.uri = uri;
            name = DocumentFiles.getFileName(uri);
            valid = DocumentFiles.exists(context, uri) && !DocumentFiles.isDirectory(context, uri) && !TextUtils.isEmpty(name);
            size = valid ? DocumentFiles.getLength(context, uri) : 0;
            time = valid ? DocumentFiles.getLastModified(context, uri) / 1000 : 0;
        }

        public boolean isValid() {
            return valid;
        }

        @Override
        public Uri getUri() {
            return uri;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public long getSize() {
            return size;
        }

        /** The modification time in seconds. */
        @Override
        public long getModifiedTime() {
            return time;
        }
    }

    private final Context context;
    private final TransferContext.Options options;
    public volatile boolean isActive;
    public final Queue<Command> pendingState = new ConcurrentLinkedQueue<>();
    public final Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            isActive = true;
            applyState(pendingState);
        }
    };

    SdkTransferManager(Context context, TransferContext.Options options) {
        this.context = context;
        this.options = options;
    }

    /** Starts every command waiting in the queue given, emptying it. */
    public void applyState(Queue<Command> pending) {
        Command command;
        while ((command = pending.poll()) != null) {
            command.startOn(context, TaskExecutors.instance.get(TaskExecutors.Pool.DEFAULT));
        }
    }

    public void send(List<? extends SendTask.FileInfo> files, Command.Observer observer, UiMode uiMode) {
        com.lanlazo.sdk.transfer.task.SendTask command = new com.lanlazo.sdk.transfer.task.SendTask();
        command.addFiles(new ArrayList<SendTask.FileInfo>(files), TransferTask.TransferMode.DIRECT);
        command.setTransferMode(TransferState.SEND_DIRECTLY);
        run(command, observer);
    }

    public void receive(String key, Command.Observer observer, UiMode uiMode) {
        LinkTask command = new LinkTask();
        command.addLinkKey(key);
        command.setTransferMode(TransferState.RECEIVE);
        run(command, observer);
    }

    public void cancel(TransferCommand command) {
        command.cancel();
    }

    private void run(TransferCommand command, Command.Observer observer) {
        command.setOptions(options);
        command.addObserver(observer);
        pendingState.add(command);
        startRunnable.run();
    }
}
