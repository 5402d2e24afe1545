/*
 * Scans a single file through its own MediaScannerConnection. scan connects; once connected, the
 * file is handed to the scanner, and the connection is dropped when the scanner reports it is
 * done. Each instance holds one path and type, so scanning another file needs a new instance.
 */
package com.elmeno.app.musicplayer.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Scans one file through its own MediaScannerConnection and disconnects when the scan completes.
 */
public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    private final MediaScannerConnection connection;
    private final String path;
    private final String mimeType;

    public SingleMediaScanner(Context context, String path, String mimeType) {
        this.path = path;
        this.mimeType = mimeType;
        // The application context keeps the connection from holding on to an activity or service
        // that may finish before the scan completes.
        this.connection = new MediaScannerConnection(context.getApplicationContext(), this);
    }

    public void scan() {
        connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        // scanFile needs a live connection, so the scan starts only from this callback, not from
        // scan().
        connection.scanFile(path, mimeType);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // The connection is closed only after the scanner reports completion, when it is no longer
        // needed.
        connection.disconnect();
    }
}
