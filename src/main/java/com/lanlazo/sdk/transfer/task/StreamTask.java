/*
 * A Command whose task is a PublishNearbyTask built from the context, with no parameters read.
 */
package com.lanlazo.sdk.transfer.task;

import com.lanlazo.paprika.transfer.BaseTask;
import com.lanlazo.paprika.transfer.PublishNearbyTask;
import com.lanlazo.sdk.transfer.command.Command;

public final class StreamTask extends Command {
    @Override
    protected final BaseTask createTask() {
        return new PublishNearbyTask(context);
    }
}
