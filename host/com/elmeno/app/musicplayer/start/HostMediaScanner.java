package com.elmeno.app.musicplayer.start;

import android.content.Context;
import android.media.MediaScannerConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import media.MediaLibraryProvider;

/**
 * The device's media scanner under the host: a scan request makes the media library read its
 * folder again, at once, and then reports each path scanned. Used as a Robolectric shadow
 * ({@code @Config(shadows = HostMediaScanner.class)}).
 */
@Implements(MediaScannerConnection.class)
public class HostMediaScanner {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        MediaLibraryProvider.rescan();
        if (callback != null && paths != null) {
            for (String path : paths) {
                callback.onScanCompleted(path, null);
            }
        }
    }
}
