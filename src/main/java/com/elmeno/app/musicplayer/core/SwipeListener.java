/*
 * Receives adapter positions from SwipeDeleteCallback when a row is dragged to a new slot or
 * swiped away.
 */
package com.elmeno.app.musicplayer.core;

public interface SwipeListener {

    void onItemMove(int fromPosition, int toPosition);

    void onItemSwiped(int position);
}
