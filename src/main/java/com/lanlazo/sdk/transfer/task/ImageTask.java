/*
 * A Command that builds a DeviceInfoTask from device ids, phone numbers and a download-image flag.
 * setRecipients() writes these as parameters, and createTask() reads them back by each ImageKey
 * constant's name().
 */
package com.lanlazo.sdk.transfer.task;

import com.lanlazo.paprika.transfer.BaseTask;
import com.lanlazo.paprika.transfer.DeviceInfoTask;
import com.lanlazo.sdk.transfer.command.Command;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ImageTask extends Command {
    public enum ImageKey {
        DeviceIds,
        PhoneNumbers,
        DownloadImage
    }

    /**
     * Recipients are stored under DeviceIds only when non-null. DownloadImage is always written as
     * false, so any command configured through this method creates its task with downloadImage
     * false.
     */
    public final void setRecipients(final String[] recipients) {
        setParams(new Function1<Command.ParamBuilder, Unit>() {
            @Override
            public final Unit invoke(Command.ParamBuilder builder) {
                if (recipients != null) {
                    builder.put(ImageKey.DeviceIds, recipients);
                }
                String[] phoneNumbers = null;
                if (phoneNumbers != null) {
                    builder.put(ImageKey.PhoneNumbers, phoneNumbers);
                }
                boolean downloadImage = false;
                builder.put(ImageKey.DownloadImage, downloadImage);
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    protected final BaseTask createTask() {
        String[] ids = (String[]) getParam(ImageKey.DeviceIds.name());
        String[] numbers = (String[]) getParam(ImageKey.PhoneNumbers.name());
        // DownloadImage defaults to true when not set
        Object downloadValue = getParam(ImageKey.DownloadImage.name());
        // A missing DownloadImage parameter yields true. So a command whose setRecipients() never
        // ran downloads images, while one that did passes false.
        boolean downloadImage = (Boolean) (downloadValue != null ? downloadValue : true);

        return new DeviceInfoTask(context, ids, numbers, downloadImage);
    }

}
