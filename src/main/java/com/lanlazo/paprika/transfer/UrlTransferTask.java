package com.lanlazo.paprika.transfer;

import android.content.Context;
import android.net.Uri;

/**
 * Receives by a key's link (the "link" the server returns with a new key): the key is the link's
 * last path segment.
 */
public class UrlTransferTask extends ReceiveTask {
    public UrlTransferTask(Context context, String link) {
        super(context, Uri.parse(link).getLastPathSegment());
    }

    public UrlTransferTask(Context context, String link, Uri destinationDirectory) {
        super(context, Uri.parse(link).getLastPathSegment(), destinationDirectory);
    }
}
