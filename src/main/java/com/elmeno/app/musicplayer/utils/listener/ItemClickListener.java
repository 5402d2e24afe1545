package com.elmeno.app.musicplayer.utils.listener;

/**
 * Receives the position of the clicked row.
 */
public interface ItemClickListener {
    void onItemClick(int position);
}
