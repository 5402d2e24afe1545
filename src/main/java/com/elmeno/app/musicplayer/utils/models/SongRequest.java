package com.elmeno.app.musicplayer.utils.models;

import com.elmeno.app.musicplayer.model.Song;

/**
 * Carries a song in a public field that can also be read through getSong.
 */
public class SongRequest {

    public Song song;

    public SongRequest(Song song) {
        this.song = song;
    }

    public Song getSong() {
        return this.song;
    }

}
