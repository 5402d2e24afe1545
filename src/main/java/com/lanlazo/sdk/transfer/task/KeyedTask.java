/*
 * A Command that builds a KeyTask from either a single key or an array of keys stored as
 * parameters. setKey() fills only the single-key slot.
 */
package com.lanlazo.sdk.transfer.task;

import com.lanlazo.paprika.transfer.BaseTask;
import com.lanlazo.paprika.transfer.KeyTask;
import com.lanlazo.sdk.transfer.command.Command;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class KeyedTask extends Command {
    public enum TaskKeyType {
        Key,
        KeyArray
    }

    @Override
    protected final BaseTask createTask() {
        KeyTask task = null;
        // KeyArray is checked first and wins when both are present. If neither parameter exists,
        // createTask() returns null instead of a task.
        if (containsParam(TaskKeyType.KeyArray.name()))
            task = new KeyTask(context, (String[]) getParam(TaskKeyType.KeyArray.name()));
        else if(containsParam(TaskKeyType.Key.name()))
            task = new KeyTask(context, (String) getParam(TaskKeyType.Key.name()));
        return task;
    }

    public final void setKey(final String key) {
        setParams(new Function1<Command.ParamBuilder, Unit>() {
            @Override
            public final Unit invoke(Command.ParamBuilder builder) {
                builder.put(TaskKeyType.Key, key);
                return Unit.INSTANCE;
            }
        });
    }

}
