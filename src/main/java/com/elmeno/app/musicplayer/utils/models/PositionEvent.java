package com.elmeno.app.musicplayer.utils.models;

/**
 * Pairs an enabled flag with a position; both fixed at construction.
 */
public class PositionEvent {

    private boolean enabled;
    private int position;

    public PositionEvent(boolean enabled, int position) {
        this.enabled = enabled;
        this.position = position;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public int getPosition() {
        return this.position;
    }
}
