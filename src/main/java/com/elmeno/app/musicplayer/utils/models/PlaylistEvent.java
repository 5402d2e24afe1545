package com.elmeno.app.musicplayer.utils.models;

import com.elmeno.app.musicplayer.model.PlayerQueue;

/**
 * Pairs a queue with an enabled flag; both fixed at construction.
 */
public class PlaylistEvent {

    private PlayerQueue playlist;
    private boolean enabled;

    public PlaylistEvent(PlayerQueue playlist, boolean enabled) {
        this.playlist = playlist;
        this.enabled = enabled;
    }

    public PlayerQueue getPlaylist() {
        return this.playlist;
    }

    public boolean getEnabled() {
        return this.enabled;
    }
}
