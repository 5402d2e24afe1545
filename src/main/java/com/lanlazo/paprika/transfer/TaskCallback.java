package com.lanlazo.paprika.transfer;

/**
 * Told on the task's own thread when a task has run to its end, with its last result code.
 */
public interface TaskCallback {
    void onTaskFinished(BaseTask task, int resultCode);
}
