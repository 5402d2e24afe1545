package com.elmeno.app.musicplayer.utils.models;

/**
 * Carries a single count that is fixed at construction.
 */
public class CountEvent {
    private int count;

    public CountEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return this.count;
    }
}
