/*
 * A Command whose task is a plain SimpleTask built from the context, with no parameters read.
 */
package com.lanlazo.sdk.transfer.task;

import com.lanlazo.paprika.transfer.BaseTask;
import com.lanlazo.paprika.transfer.SimpleTask;
import com.lanlazo.sdk.transfer.command.Command;

public final class BasicTask extends Command {

    @Override
    protected final BaseTask createTask() {
        return new SimpleTask(context);
    }
}
