package com.azoft.carousellayoutmanager;

import android.support.v7.widget.RecyclerView;

/**
 * Stand-in for CenterScrollListener of the carousel layout manager library
 * (com.azoft.carousellayoutmanager, not served on Maven Central): when a RecyclerView laid out by
 * a CarouselLayoutManager stops scrolling, smoothly scrolls the item nearest the middle into the
 * middle.
 */
public class CenterScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof CarouselLayoutManager)) {
            return;
        }
        CarouselLayoutManager carousel = (CarouselLayoutManager) layoutManager;
        int offset = carousel.getOffsetToCenter();
        if (offset == 0) {
            return;
        }
        if (carousel.getOrientation() == CarouselLayoutManager.HORIZONTAL) {
            recyclerView.smoothScrollBy(offset, 0);
        } else {
            recyclerView.smoothScrollBy(0, offset);
        }
    }
}
