package com.elmeno.app.musicplayer.utils.models;

/**
 * Carries no data; its type alone is the signal.
 */
public class UpdateEvent {

    public UpdateEvent() {
    }
}
