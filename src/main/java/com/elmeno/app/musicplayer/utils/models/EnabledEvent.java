package com.elmeno.app.musicplayer.utils.models;

/**
 * Carries one mutable public flag set at construction.
 */
public class EnabledEvent {

    public boolean enabled;

    public EnabledEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
