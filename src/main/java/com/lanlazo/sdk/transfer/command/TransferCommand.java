/*
 * Tracks a multi-file transfer on top of Command and reports its progress to observers. When
 * action 2574 delivers the file array, the code builds a file-to-position map and totals the size
 * and count of the non-skipped files. Per-file events then arrive with notificationType 100 and go
 * to the private handleEvent. That handler maintains the set of active files and the finished byte
 * count, and computes a progress value on the progressScale. TransferObservers receive these
 * callbacks, and ErrorObservers get messages for action 2571. Per-file events are only honoured
 * after the file array has arrived, because files missing from the map are ignored.
 */
package com.lanlazo.sdk.transfer.command;

import com.lanlazo.paprika.transfer.BaseTask;
import com.lanlazo.paprika.transfer.TransferTask;
import com.lanlazo.sdk.transfer.model.TransferMode;
import com.lanlazo.sdk.transfer.model.TransferState;
import com.lanlazo.sdk.transfer.util.TimeFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

abstract public class TransferCommand extends Command {

    /**
     * All callbacks have empty bodies, so subclasses override only what they need;
     * currentItemIndex is the file's position in files, looked up through fileIndexes.
     */
    public abstract static class TransferObserver {
        public void onProgress(TransferCommand t, int progress, int progressTotal, int currentItemIndex, TransferTask.TransferFile fileState) {}
        public void onFileStarted(TransferCommand t, int currentItemIndex, int totalItemsCount, TransferTask.TransferFile fileState) {}
        public void onFileFinished(TransferCommand t, int currentItemIndex, int totalItemsCount, TransferTask.TransferFile fileState) {}
        public void onStart(TransferCommand t) {}
        public void onComplete(TransferCommand t) {}
    }

    public abstract static class StateObserver extends Listener {
    }

    /**
     * Instances are picked out of eventObservers by type in notifyEventObservers; onMessage
     * receives null when the params are not a String.
     */
    public abstract static class ErrorObserver extends EventObserver {
        public void onMessage(TransferCommand t, String message) {}
    }

    /**
     * Each command gets a random UUID string as its identity and starts in the IDLE state.
     */
    public TransferCommand() {
        uuid = UUID.randomUUID().toString();
        transferMode = TransferState.IDLE;
    }

    public static final class Stage {
        public static final int START = 1;
        public static final int PROGRESS = 2;
        public static final int DONE = 3;
        private final static int[] VALUES = new int[] { START, PROGRESS, DONE };
    }

    /**
     * CopyOnWriteArrayList lets observers be added or removed while a notification loop runs,
     * since each loop walks a snapshot; addIfAbsent keeps one observer from being registered
     * twice.
     */
    private CopyOnWriteArrayList<TransferObserver> observers = new CopyOnWriteArrayList<>();
    /**
     * Holds files that have started but not finished; their partial bytes are added to
     * sizeTransferred whenever progress is computed.
     */
    private HashSet<TransferTask.TransferFile> activeFiles = new HashSet<>();
    /**
     * -1 means unset, which makes getExpireTime fall back to the task value.
     */
    protected long expireTime = -1;
    /**
     * Sum of the full sizes of files that have finished.
     */
    private long sizeTransferred;
    private int finishedFilesCount;
    /**
     * Lookups rely on TransferFile equality; if a file appears twice in the array, the later index
     * wins.
     */
    private HashMap<TransferTask.TransferFile, Integer> fileIndexes = new HashMap<>();
    /**
     * Last stage passed to updateProgress, reused when a file finishes.
     */
    private int currentStage;
    private boolean paused;

    public final void addObserver(TransferObserver observer) {
        observers.addIfAbsent(observer);
    }

    public final void removeObserver(TransferObserver observer) {
        this.observers.remove(observer);
    }

    @Override
    protected void notifyEvent(int notificationType, int action, Object params) {
        // The superclass handles the event first; action 2574 then marks that a key has been
        // received.
        super.notifyEvent(notificationType, action, params);
        switch (action) {
            case 2574:
                hasKey = true;
                break;
        }
    }

    @Override
    final protected void handleEvent(int notificationType, int action, Object params) {
        super.handleEvent(notificationType, action, params);
        switch (action) {
            case 2574:
                // A non-array payload leaves files null, and every later per-file event then
                // returns early.
                files = params instanceof TransferTask.TransferFile[] ? (TransferTask.TransferFile[])params : null;
                HashMap<TransferTask.TransferFile, Integer> indexes;
                if(files != null) {
                    indexes = new HashMap<>(files.length);
                    for(int i : ArraysKt.getIndices(files)) {
                        indexes.put(files[i], i);
                    }
                } else {
                    indexes = null;
                }

                // A null file list still yields an empty map, so later lookups never see a null
                // map.
                fileIndexes = indexes == null ? new HashMap<>() : indexes;
                // Every counter is reset so a new file list starts counting from zero.
                activeFiles = new HashSet<>();
                finishedFilesCount = 0;
                sizeToTransfer = 0;
                fileCountToTransfer = 0;
                sizeTransferred = 0;
                if(files != null) {
                    // Skipped files are left out of the totals but stay in files and fileIndexes;
                    // for sizes 100, 50 (skipped) and 30, sizeToTransfer becomes 130 and
                    // fileCountToTransfer 2.
                    List<TransferTask.TransferFile> toTransfer = new ArrayList<>();
                    for (TransferTask.TransferFile f : files) {
                        if (!f.isSkipped()) {
                            toTransfer.add(f);
                        }
                    }
                    for (TransferTask.TransferFile f : toTransfer) {
                        sizeToTransfer += f.getSize();
                        fileCountToTransfer++;
                    }
                }
                break;
        }
        // notificationType 1 clears the paused flag.
        if (notificationType == 1) {
            paused = false;
        }
        if (notificationType == 100) {
            handleEvent(action, params);
        }
    }

    @Override
    final protected void notifyEventObservers(int notificationType, int action, Object params) {
        super.notifyEventObservers(notificationType, action, params);

        // Matching observers are collected first, then each one is called for action 2571.
        List<ErrorObserver> observers = new ArrayList<>();
        for (Object observer : this.eventObservers) {
            if (observer instanceof ErrorObserver) {
                observers.add((ErrorObserver) observer);
            }
        }
        for(ErrorObserver observer : observers) {
            switch (action) {
                case 2571:
                    observer.onMessage(this, params instanceof String ? (String)params : null);
                    break;
            }
        }
    }

    @Override
    protected void notifyObservers(int notificationType, int action, Object params) {
        // State observers declare no callbacks of their own.
        super.notifyObservers(notificationType, action, params);
    }

    @Override
    final protected void onRunning() {
        // Clears the per-run flags and expireTime after the superclass step, so getExpireTime
        // reads the task value again.
        super.onRunning();
        hasKey = false;
        transferStarted = false;
        paused = false;
        expireTime = -1;
    }

    @Override
    final protected void onStart() {
        // transferStarted is cleared before delegating to the superclass.
        transferStarted = false;
        super.onStart();
    }

    /**
     * Sums getTransferredSize over the active files; with no active file the sum is 0.
     */
    private long activeBytes() {
        List<Long> sizes = new ArrayList<>(activeFiles.size());
        for (TransferTask.TransferFile file : activeFiles) {
            sizes.add(file.getTransferredSize());
        }
        return CollectionsKt.sumOfLong(sizes);
    }

    @Override
    final public void reset() {
        // Also drops every TransferObserver, so observers must be added again after a reset.
        super.reset();
        observers.clear();
    }

    final public long getExpireTime() {
        // The key lifetime (task value 4098, in seconds) is multiplied by 1000, so the default 600
        // gives 600000.
        return expireTime != -1 ? expireTime : ((Number) getTaskValue(4098, Long.valueOf(600L))).longValue() * 1000L;
    }

    /**
     * Stores a TransferState; toString calls name() on this field, so a null value makes toString
     * throw.
     */
    public final void setTransferMode(TransferState value) {
        transferMode = value;
    }

    public String getTransferName() {
        return (String) getTaskValue(258);
    }

    public final String getKey() {
        return (String) getTaskValue(256);
    }

    public int fileCountToTransfer = 0;

    public long sizeToTransfer = 0;

    /**
     * Maps task value 260 to the SDK TransferMode; a missing task, a value of another type or an
     * unmatched constant yields UNKNOWN.
     */
    public final TransferMode getMode() {
        BaseTask task = this.task;
        if (task != null) {
            Object value = task.getValue(260);
            TransferTask.TransferMode mode = value instanceof TransferTask.TransferMode ? (TransferTask.TransferMode) value : null;
            if (mode != null) {
                switch (mode) {
                    case DIRECT:
                        return TransferMode.DIRECT;
                    case UPLOAD:
                        return TransferMode.UPLOAD;
                    case HYBRID:
                        return TransferMode.HYBRID;
                }
            }
        }
        return TransferMode.UNKNOWN;
    }

    @Override
    public final String stateToString(int s) {
        // Only state 526 is named here; every other state goes to the superclass.
        switch (s) {
            case 526:
                return "ERROR_MY_KEY_DELETED";
        }
        return super.stateToString(s);
    }

    private void updateProgress(int stage, int currentIndex, TransferTask.TransferFile fileState) {
        currentStage = stage;
        long transferred = sizeTransferred + activeBytes();
        // The multiplication happens in long before the cast: with sizeToTransfer 200, 50 finished
        // bytes and 50 active bytes, progress is 100*10000/200 = 5000. A zero total counts as
        // complete.
        progress = sizeToTransfer == 0 ? progressScale : (int) (transferred * progressScale / sizeToTransfer);
        for (TransferObserver observer : observers) {
            observer.onProgress(this, progress, progressScale, currentIndex, fileState);
        }
        // Sizes are read once per observer; the values are not used.
        for (TransferObserver observer : observers) {
            fileState.getTransferredSize();
            fileState.getSize();
        }
    }

    public final long getSizeTransferred() {
        // Same sum that updateProgress uses: finished files at full size plus partial bytes of
        // active files.
        return sizeTransferred + activeBytes();
    }

    private void handleEvent(int action, Object params) {
        TransferTask.TransferFile[] files = this.files;
        if(files == null) {
            return;
        }
        TransferTask.TransferFile file = params instanceof TransferTask.TransferFile ? (TransferTask.TransferFile) params : null;
        if(file == null) {
            return;
        }
        // Events for files that are not in the current list are dropped.
        final Integer index = fileIndexes.get(file);
        if(index == null) {
            return;
        }
        switch (action) {
            // The start, progress and done actions only recompute progress and record the stage.
            case 25601:
                updateProgress(Stage.START, index, file);
                break;
            case 25602:
                updateProgress(Stage.PROGRESS, index, file);
                break;
            case 25603:
                updateProgress(Stage.DONE, index, file);
                break;
            case 25604:
                // onStart fires only while no file has finished or is active, so only the first
                // file to start triggers it.
                if(finishedFilesCount == 0 && activeFiles.isEmpty()) {
                    transferStarted = true;
                    for(TransferObserver observer : observers) {
                        observer.onStart(this);
                    }
                }
                // The file is added only after the onStart check, so the first file still sees an
                // empty set.
                activeFiles.add(file);
                for (TransferObserver observer : observers) {
                    observer.onFileStarted(this, index, files.length, file);
                }
                break;
            case 25605:
                // Observers are notified before the file leaves the active set, so
                // getSizeTransferred inside onFileFinished still counts its partial bytes.
                for (TransferObserver observer : observers) {
                    observer.onFileFinished(this, index, files.length, file);
                }
                activeFiles.remove(file);
                // The partial bytes leave with the file and its full size is added; a 40-byte file
                // with 40 bytes sent leaves the total unchanged.
                sizeTransferred += file.getSize();
                finishedFilesCount++;
                // files.length includes skipped entries, so completion needs a finish event for
                // each of them; sizeTransferred is then pinned to sizeToTransfer so progress lands
                // exactly on the scale.
                if(finishedFilesCount == files.length) {
                    activeFiles.clear();
                    sizeTransferred = sizeToTransfer;
                    for(TransferObserver observer : observers) {
                        observer.onComplete(this);
                    }
                }
                // Reuses the last recorded stage, since a finish event carries none of its own.
                updateProgress(currentStage, index, file);
                break;
            case 25606:
                // 25606 clears the paused flag and 25607 sets it.
                paused = false;
                break;
            case 25607:
                paused = true;
                break;
        }
    }

    public TransferTask.TransferFile[] files;

    /**
     * Static, so the scale is shared by all commands; progress runs from 0 to this value.
     */
    public static int progressScale = 10000;

    public int progress;

    public TransferState transferMode;

    public boolean transferStarted;

    public boolean hasKey;

    public static final Companion Companion = new Companion((byte) 0);

    public static long sequence;

    public String uuid;

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }

    @java.lang.Override
    public String toString() {
        StringBuilder builder = new StringBuilder(super.toString())
                .append("expireTime : ").append(TimeFormat.toLocaleFormat(getExpireTime())).append(System.lineSeparator())
                .append("transferMode : ").append(transferMode.name()).append(System.lineSeparator())
                .append("finishedFilesCount : ").append(finishedFilesCount).append(System.lineSeparator())
                .append("fileCountToTransfer : ").append(fileCountToTransfer).append(System.lineSeparator())
                .append("sizeToTransfer : ").append(sizeToTransfer).append(System.lineSeparator())
                .append("sizeTransferred : ").append(sizeTransferred).append(System.lineSeparator())
                .append("key : ");
        // A failing key lookup or cast prints "Error" instead of aborting toString.
        try {
            builder.append(getKey());
        } catch (Exception e) {
            builder.append("Error");
        }
        return builder.append(System.lineSeparator()).toString();
    }
}
