/*
 * Adds drag-to-reorder and swipe-to-remove to a RecyclerView through ItemTouchHelper, reporting
 * finished moves and swipes to the SwipeListener as adapter positions. getMovementFlags chooses
 * the allowed gestures from the layout manager, and onChildDraw paints a delete icon for a swiped
 * row. onSelectedChanged and clearView call onItemSelected and onItemClear on holders that
 * implement ItemStateListener when a gesture starts and when it ends.
 */
package com.elmeno.app.musicplayer.core;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.utils.FormatUtils;

public class SwipeDeleteCallback extends ItemTouchHelper.Callback {

    private SwipeListener listener;


    public SwipeDeleteCallback(SwipeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Lets a long press on a row start a drag without any call to startDrag.
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Passes getAdapterPosition through as it is, so the listener can receive
        // RecyclerView.NO_POSITION (-1) for a holder that is no longer bound.
        listener.onItemSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Staggered grids may drag in all four directions but cannot swipe (swipe flags 0); other
        // layouts drag only vertically and swipe only toward START.
        return recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager
                ? makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0)
                : makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Holders whose view types differ are never swapped, and the listener is not told.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        // Returning true makes ItemTouchHelper treat the two positions as swapped; moving the data
        // and notifying the adapter is left to the listener.
        listener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        Drawable icon = ContextCompat.getDrawable(viewHolder.itemView.getContext(), R.drawable.ic_delete_queue);
        // Draw the delete icon at the right edge of the row while it is swiped
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && icon != null) {
            // getRight, getTop and getBottom ignore the swipe translation, so the icon stays put
            // while the row slides; for example, a 72dp row gives a 24x24dp box from 40dp to 16dp
            // in from the right edge, and 24dp in from the top and bottom.
            icon.setBounds(
                    (int) (viewHolder.itemView.getRight() - FormatUtils.dpToPx(40.0F)),
                    (int) (viewHolder.itemView.getTop() + FormatUtils.dpToPx(24.0F)),
                    (int) (viewHolder.itemView.getRight() - FormatUtils.dpToPx(16.0F)),
                    (int) (viewHolder.itemView.getBottom() - FormatUtils.dpToPx(24.0F)));
            icon.draw(canvas);

        }
        // Runs in every action state so the default code still translates the row by dX and dY.
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only the start of a drag or swipe is reported here; its end is reported from clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemStateListener) {
                ItemStateListener itemViewHolder = (ItemStateListener) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Forces full opacity on the row once the gesture ends, whatever alpha was set on it
        // during the gesture.
        viewHolder.itemView.setAlpha(1.0f);

        if (viewHolder instanceof ItemStateListener) {
            ItemStateListener itemViewHolder = (ItemStateListener) viewHolder;
            itemViewHolder.onItemClear();
        }
    }
}
