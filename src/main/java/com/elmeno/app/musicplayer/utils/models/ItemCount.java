package com.elmeno.app.musicplayer.utils.models;

/**
 * count is never assigned in this class, so getCount returns 0.
 */
public class ItemCount {

    private int count;

    public int getCount() {
        return this.count;
    }
}
