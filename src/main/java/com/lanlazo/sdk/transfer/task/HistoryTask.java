/*
 * A Command that builds a TransferHistoryTask from the HistoryIds parameter with the flag false.
 * getItems() reads the task's value under code 256 as a HistoryItem array.
 */
package com.lanlazo.sdk.transfer.task;

import com.lanlazo.paprika.transfer.BaseTask;
import com.lanlazo.paprika.transfer.HistoryItem;
import com.lanlazo.paprika.transfer.TransferHistoryTask;
import com.lanlazo.sdk.transfer.command.Command;

public final class HistoryTask extends Command {
    public enum HistoryKey {
        Type,
        HistoryIds
    }

    @Override
    protected final BaseTask createTask() {
        String[] historyIds = (String[]) getParam(HistoryKey.HistoryIds.name());
        return new TransferHistoryTask(context, historyIds, false);
    }

    public final HistoryItem[] getItems() {
        return (HistoryItem[]) getTaskValue(256);
    }
}
