package com.elmeno.app.musicplayer.utils.models;

import com.elmeno.app.musicplayer.model.Song;

/**
 * Carries a single song fixed at construction.
 */
public class SongChange {

    private Song song;

    public SongChange(Song song) {
        this.song = song;
    }

    public Song getSong() {
        return this.song;
    }
}
