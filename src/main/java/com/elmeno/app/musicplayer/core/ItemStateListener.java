/*
 * Row holders implement this to hear from SwipeDeleteCallback when a drag or swipe starts and when
 * it ends.
 */
package com.elmeno.app.musicplayer.core;

public interface ItemStateListener {
    void onItemSelected();

    void onItemClear();
}
