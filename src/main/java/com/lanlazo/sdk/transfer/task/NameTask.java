/*
 * A Command that builds a KeyLookupTask from a single string parameter. Unlike the enum-keyed
 * commands, it stores and reads that parameter under the literal name held by NameKey.
 */
package com.lanlazo.sdk.transfer.task;

import android.text.TextUtils;

import com.lanlazo.paprika.transfer.BaseTask;
import com.lanlazo.paprika.transfer.KeyLookupTask;
import com.lanlazo.sdk.transfer.command.Command;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class NameTask extends Command {
    static final class NameKey {
        private static String keyName = "key";
        public static final NameKey INSTANCE = new NameKey();

        public static String getKeyName() {
            return keyName;
        }

        private NameKey() {
        }
    }

    /**
     * The name is stored with putNamed under the raw string "key" rather than an enum constant. A
     * null or empty name is accepted here and only rejected when createTask() runs.
     */
    public final void setName(final String name) {
        this.setParams(new Function1<Command.ParamBuilder, Unit>() {
            @Override
            public Unit invoke(Command.ParamBuilder builder) {
                builder.putNamed(NameKey.getKeyName(), name);
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    protected final BaseTask createTask() {
        String key = this.containsParam(NameKey.getKeyName()) ? (String) this.getParam(NameKey.getKeyName()) : null;
        // A null or empty key throws IllegalArgumentException before any task is built.
        if (key == null || TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("key == null");
        }
        return new KeyLookupTask(this.context, key);
    }

}
