/*
 * A Command whose task is a DeviceListTask built from the context with the flag false.
 */
package com.lanlazo.sdk.transfer.task;

import com.lanlazo.paprika.transfer.BaseTask;
import com.lanlazo.paprika.transfer.DeviceListTask;
import com.lanlazo.sdk.transfer.command.Command;

public final class SingleTask extends Command {
    @Override
    protected final BaseTask createTask() {
        return new DeviceListTask(context, false);
    }
}
