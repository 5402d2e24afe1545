package com.elmeno.app.musicplayer.utils.models;

import android.os.Parcelable;

/**
 * Pairs saved Parcelable state with a position; both fixed at construction.
 */
public class ScrollState {
    private Parcelable state;
    private int position;

    public ScrollState(Parcelable state, int position) {
        this.state = state;
        this.position = position;
    }

    public Parcelable getState() {
        return this.state;
    }

    public int getPosition() {
        return this.position;
    }
}
