/*
 * A Command that builds a PushKeyTask from a key, a device id, a comment and an optional
 * thumbnail. setMetadata() stores the non-empty values, and createTask() reads them back and
 * validates them.
 */
package com.lanlazo.sdk.transfer.task;

import com.lanlazo.paprika.transfer.BaseTask;
import com.lanlazo.paprika.transfer.PushKeyTask;
import com.lanlazo.sdk.transfer.command.Command;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class MetadataTask extends Command {
    public enum MetadataKey {
        Key,
        DeviceId,
        Comment,
        Thumbnail
    }

    /**
     * All three arguments must be non-null, or length() throws a NullPointerException. Empty
     * strings are simply not stored, so setMetadata("", "dev1", "") leaves Key unset and
     * createTask() later throws IllegalArgumentException("key == null").
     */
    public final void setMetadata(final String key, final String deviceId, final String comment) {
        setParams(new Function1<Command.ParamBuilder, Unit>() {
            @Override
            public final Unit invoke(Command.ParamBuilder builder) {
                if (key.length() > 0) {
                    builder.put(MetadataKey.Key, key);
                }
                if (deviceId.length() > 0) {
                    builder.put(MetadataKey.DeviceId, deviceId);
                }
                if (comment.length() > 0) {
                    builder.put(MetadataKey.Comment, comment);
                }
                byte[] thumbnail = null;
                if (thumbnail != null) builder.put(MetadataKey.Thumbnail, thumbnail);
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    protected final BaseTask createTask() {
        String key = containsParam(MetadataKey.Key.name()) ? (String) getParam(MetadataKey.Key.name()) : null;
        String deviceId = containsParam(MetadataKey.DeviceId.name()) ? (String) getParam(MetadataKey.DeviceId.name()) : null;
        // The Comment parameter is passed as the fourth PushKeyTask argument, and it may be null.
        String nextKey = containsParam(MetadataKey.Comment.name()) ? (String) getParam(MetadataKey.Comment.name()) : null;
        byte[] thumbnail = containsParam(MetadataKey.Thumbnail.name()) ? (byte[]) getParam(MetadataKey.Thumbnail.name()) : null;

        // Key is validated before deviceId, so when both are missing the error message names the
        // key.
        if (key == null || key.length() == 0) {
            throw new IllegalArgumentException("key == null");
        } else if (deviceId == null || deviceId.length() == 0) {
            throw new IllegalArgumentException("deviceId == null");
        }
        return new PushKeyTask(context, key, deviceId, nextKey, thumbnail);
    }
}
