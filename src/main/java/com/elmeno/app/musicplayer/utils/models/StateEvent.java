package com.elmeno.app.musicplayer.utils.models;

/**
 * Carries an active flag fixed at construction.
 */
public class StateEvent {
    private boolean active;

    public StateEvent(boolean active) {
        this.active = active;
    }

    public boolean getActive() {
        return this.active;
    }
}
