package com.elmeno.app.musicplayer.utils.models;

/**
 * Carries a single index fixed at construction.
 */
public class IndexEvent {
    private int index;

    public IndexEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return this.index;
    }
}
