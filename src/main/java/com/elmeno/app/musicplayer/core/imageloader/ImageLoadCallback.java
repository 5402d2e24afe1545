package com.elmeno.app.musicplayer.core.imageloader;

import android.graphics.Bitmap;

/**
 * Receives the result of an image load on the main thread.
 */
public interface ImageLoadCallback {
    void onBitmapLoaded(Bitmap bitmap);

    void onLoadFailed(String message);
}
