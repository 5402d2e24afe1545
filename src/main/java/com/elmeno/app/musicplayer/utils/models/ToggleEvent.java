package com.elmeno.app.musicplayer.utils.models;

/**
 * Carries an enabled flag fixed at construction.
 */
public class ToggleEvent {

    private boolean enabled;

    public ToggleEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return this.enabled;
    }
}
