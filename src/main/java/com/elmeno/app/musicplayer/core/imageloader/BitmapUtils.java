package com.elmeno.app.musicplayer.core.imageloader;

import android.graphics.BitmapFactory;

/**
 * Bitmap decoding helpers.
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /**
     * The largest power of two that keeps the decoded image at least the requested size, from
     * the bounds that a decode with inJustDecodeBounds left in the options.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int width, int height) {
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
