/*
 * A Command that builds a ReceiveTask from the context. It overrides notifyObservers() so that,
 * for code 522, it can pick out the registered listeners that are ItemEvent instances.
 */
package com.lanlazo.sdk.transfer.task;

import com.lanlazo.paprika.transfer.BaseTask;
import com.lanlazo.paprika.transfer.ReceiveTask;
import com.lanlazo.sdk.transfer.command.Command;

public final class ReceiverTask extends Command {
    public static final class ItemEvent extends Command.Listener {}

    @Override
    protected final BaseTask createTask() {
        return new ReceiveTask(context);
    }

    @Override
    protected final void notifyObservers(int type, int code, Object value) {
        // Every event, including code 522, is first forwarded to the superclass unchanged. Only
        // after that does this method look through this.listeners for ItemEvent instances.
        super.notifyObservers(type, code, value);
        if (code == 522) {
            for (Command.Listener listener : this.listeners) {
                ReceiverTask.ItemEvent itemEvent = listener instanceof ReceiverTask.ItemEvent ? (ReceiverTask.ItemEvent) listener : null;
                if (itemEvent != null) {
                    // item listeners take no action on this event
                }
            }
        }

    }

}
