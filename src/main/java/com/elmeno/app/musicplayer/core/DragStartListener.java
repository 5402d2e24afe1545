package com.elmeno.app.musicplayer.core;

import android.support.v7.widget.RecyclerView;

/**
 * QueueAdapter calls onStartDrag when a touch goes down on a row's drag handle; the listener
 * starts the drag of that holder.
 */
public interface DragStartListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
