package com.elmeno.app.musicplayer.utils.models;

import com.elmeno.app.musicplayer.model.Song;

/**
 * Wraps a single song fixed at construction.
 */
public class SongHolder {

    private Song song;

    public SongHolder(Song song) {
        this.song = song;
    }

    public Song getSong() {
        return this.song;
    }
}
