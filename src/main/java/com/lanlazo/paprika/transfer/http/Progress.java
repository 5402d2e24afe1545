package com.lanlazo.paprika.transfer.http;

import android.net.Uri;

import java.io.FileNotFoundException;
import java.net.URL;

/**
 * Progress of one file moving over one URL: START once its bytes begin to move, CONTINUE while
 * they move, END when the transfer of that file stops (complete or not).
 */
public final class Progress {
    public static final int START = 1;
    public static final int CONTINUE = 2;
    public static final int END = 3;

    public interface Listener {
        /** byteProgress counts the whole file, bytes moved before a resume included. */
        void onProgress(URL url, Uri path, long byteProgress, long byteTotal, int type) throws FileNotFoundException;
    }

    private Progress() {
    }
}
