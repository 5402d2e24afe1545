/*
 * Wraps a bitmap in a drawable that frees the bitmap's memory once no display is using it.
 * setInUse adjusts the display counter under the object's lock, then calls recycleIfUnused, which
 * takes the lock again and checks every condition before recycling. The two synchronized helpers
 * and the counters share this object's monitor.
 */
package com.elmeno.app.musicplayer.core.imageloader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Counts displays and pins, and recycles its bitmap once both are zero or below, if it has been
 * displayed (marked recyclable) once.
 */
public class RecyclingBitmapDrawable extends BitmapDrawable {
    private boolean recyclable;
    private int displayCount;
    private int pinCount;

    public RecyclingBitmapDrawable(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
    }

    public void setInUse(boolean inUse) {
        synchronized (this) {
            if (inUse) {
                ++this.displayCount;
                this.recyclable = true;
            } else {
                --this.displayCount;
            }

        }

        // This runs after the block above has released the lock, so the counts are read again
        // inside recycleIfUnused rather than trusted from here.
        this.recycleIfUnused();
    }

    private synchronized void recycleIfUnused() {
        // All four conditions must hold. For example, a drawable never passed true keeps its
        // bitmap even at count 0, and one shown twice and released once (count 1) keeps it too.
        if (this.displayCount <= 0 && this.pinCount <= 0 && this.recyclable && this.isBitmapValid()) {
            this.getBitmap().recycle();
        }

    }

    private synchronized boolean isBitmapValid() {
        Bitmap bitmap = this.getBitmap();
        // A null or already recycled bitmap counts as invalid, so recycle is not called on it
        // again.
        return bitmap != null && !bitmap.isRecycled();
    }
}
