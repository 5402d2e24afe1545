package com.azoft.carousellayoutmanager;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for CarouselLayoutManager of the carousel layout manager library
 * (com.azoft.carousellayoutmanager, not served on Maven Central): a single row (or column) of
 * items handed on to the support LinearLayoutManager, padded so that the first and the last item
 * can sit in the middle. It reports the item nearest the middle to its
 * OnCenterItemSelectionListeners whenever that item changes, and after each layout or scroll lets
 * its PostLayoutListener transform the children by their distance from the middle.
 * Circular (endless) layout is not supported.
 */
public class CarouselLayoutManager extends LinearLayoutManager {
    public static final int HORIZONTAL = LinearLayoutManager.HORIZONTAL;
    public static final int VERTICAL = LinearLayoutManager.VERTICAL;

    /** Receives the adapter position of the item nearest the middle each time it changes. */
    public interface OnCenterItemSelectionListener {
        void onCenterItemChanged(int adapterPosition);
    }

    /** Transforms a laid-out child by its distance from the middle. */
    public interface PostLayoutListener {
        /**
         * @param child the child view
         * @param itemPositionToCenterDiff distance of the child's middle from the layout's
         *                                 middle, in child sizes (0 = centred, negative = before)
         * @param orientation HORIZONTAL or VERTICAL
         */
        void transformChild(View child, float itemPositionToCenterDiff, int orientation);
    }

    private final List<OnCenterItemSelectionListener> centerListeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PostLayoutListener postLayoutListener;
    /** Padding added on each side so the end items can be centred; 0 until an item is measured. */
    private int centeringPadding;
    private boolean measuring;
    private int centerPosition = RecyclerView.NO_POSITION;
    private int reportedPosition = RecyclerView.NO_POSITION;

    /**
     * @param orientation HORIZONTAL or VERTICAL
     * @param circleLayout must be false: this stand-in has no endless layout
     */
    public CarouselLayoutManager(int orientation, boolean circleLayout) {
        super(null, orientation, false);
        if (circleLayout) {
            throw new IllegalArgumentException("circular carousel layout is not supported");
        }
    }

    public void setPostLayoutListener(PostLayoutListener postLayoutListener) {
        this.postLayoutListener = postLayoutListener;
        requestLayout();
    }

    public void addOnItemSelectionListener(OnCenterItemSelectionListener listener) {
        centerListeners.add(listener);
    }

    public void removeOnItemSelectionListener(OnCenterItemSelectionListener listener) {
        centerListeners.remove(listener);
    }

    /** The adapter position of the item nearest the middle, or RecyclerView.NO_POSITION. */
    public int getCenterItemPosition() {
        return centerPosition;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (!state.isPreLayout()) {
            updateCenteringPadding(recycler, state);
        }
        super.onLayoutChildren(recycler, state);
        if (!state.isPreLayout()) {
            afterMove();
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        afterMove();
        return scrolled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        afterMove();
        return scrolled;
    }

    @Override
    public int getPaddingLeft() {
        return super.getPaddingLeft() + (getOrientation() == HORIZONTAL && !measuring ? centeringPadding : 0);
    }

    @Override
    public int getPaddingRight() {
        return super.getPaddingRight() + (getOrientation() == HORIZONTAL && !measuring ? centeringPadding : 0);
    }

    @Override
    public int getPaddingTop() {
        return super.getPaddingTop() + (getOrientation() == VERTICAL && !measuring ? centeringPadding : 0);
    }

    @Override
    public int getPaddingBottom() {
        return super.getPaddingBottom() + (getOrientation() == VERTICAL && !measuring ? centeringPadding : 0);
    }

    /**
     * Signed distance, in pixels, from the middle of the layout to the middle of the centre item;
     * scrolling by it centres that item. 0 when there is no child.
     */
    int getOffsetToCenter() {
        View center = findCenterChild();
        if (center == null) {
            return 0;
        }
        return childMiddle(center) - layoutMiddle();
    }

    /** Measures the first item to find the padding that lets an end item sit in the middle. */
    private void updateCenteringPadding(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0 || getWidth() == 0 || getHeight() == 0) {
            centeringPadding = 0;
            return;
        }
        int itemSize;
        if (getChildCount() > 0) {
            // Items are taken to be of one size, so a child already laid out will do.
            itemSize = decoratedSize(getChildAt(0));
        } else {
            View probe = recycler.getViewForPosition(0);
            measuring = true;
            try {
                measureChildWithMargins(probe, 0, 0);
            } finally {
                measuring = false;
            }
            itemSize = decoratedSize(probe);
            recycler.recycleView(probe);
        }
        int space = getOrientation() == HORIZONTAL
                ? getWidth() - super.getPaddingLeft() - super.getPaddingRight()
                : getHeight() - super.getPaddingTop() - super.getPaddingBottom();
        centeringPadding = Math.max(0, (space - itemSize) / 2);
    }

    private void afterMove() {
        View center = findCenterChild();
        centerPosition = center == null ? RecyclerView.NO_POSITION : getPosition(center);
        if (postLayoutListener != null) {
            int middle = layoutMiddle();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int size = decoratedSize(child);
                float diff = size == 0 ? 0f : (childMiddle(child) - middle) / (float) size;
                postLayoutListener.transformChild(child, diff, getOrientation());
            }
        }
        if (centerPosition != reportedPosition && !centerListeners.isEmpty()) {
            // Posted, so that listeners that change other views never run inside a layout pass.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (centerPosition == reportedPosition || centerPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    reportedPosition = centerPosition;
                    for (OnCenterItemSelectionListener listener : new ArrayList<>(centerListeners)) {
                        listener.onCenterItemChanged(reportedPosition);
                    }
                }
            });
        }
    }

    private int decoratedSize(View child) {
        return getOrientation() == HORIZONTAL
                ? getDecoratedMeasuredWidth(child) : getDecoratedMeasuredHeight(child);
    }

    private View findCenterChild() {
        View best = null;
        int bestDistance = Integer.MAX_VALUE;
        int middle = layoutMiddle();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs(childMiddle(child) - middle);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = child;
            }
        }
        return best;
    }

    private int childMiddle(View child) {
        return getOrientation() == HORIZONTAL
                ? (getDecoratedLeft(child) + getDecoratedRight(child)) / 2
                : (getDecoratedTop(child) + getDecoratedBottom(child)) / 2;
    }

    private int layoutMiddle() {
        return getOrientation() == HORIZONTAL
                ? (super.getPaddingLeft() + getWidth() - super.getPaddingRight()) / 2
                : (super.getPaddingTop() + getHeight() - super.getPaddingBottom()) / 2;
    }
}
