package com.azoft.carousellayoutmanager;

import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * Stand-in for CarouselZoomPostLayoutListener of the carousel layout manager library
 * (com.azoft.carousellayoutmanager, not served on Maven Central): shrinks each carousel child by
 * its distance from the middle (full size when centred, down to 60% from one item away) and
 * draws nearer children above farther ones.
 */
public class CarouselZoomPostLayoutListener implements CarouselLayoutManager.PostLayoutListener {
    private static final float MIN_SCALE = 0.6f;

    @Override
    public void transformChild(View child, float itemPositionToCenterDiff, int orientation) {
        float distance = Math.min(1f, Math.abs(itemPositionToCenterDiff));
        float scale = 1f - (1f - MIN_SCALE) * distance;
        child.setScaleX(scale);
        child.setScaleY(scale);
        ViewCompat.setTranslationZ(child, -Math.abs(itemPositionToCenterDiff));
    }
}
