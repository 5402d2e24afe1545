package com.elmeno.app.musicplayer.utils.models;

import com.elmeno.app.musicplayer.model.PlayerQueue;
import com.elmeno.app.musicplayer.model.Song;

/**
 * Mutable holder for a queue, a song and a position within it.
 */
public class PlaylistEntry {

    public PlayerQueue playlist;
    public Song song;
    public int position;

    public PlaylistEntry(PlayerQueue playlist, Song song) {
        this.playlist = playlist;
        this.song = song;
        // The two-argument form defaults the position to 0.
        this.position = 0;
    }

    public PlaylistEntry(PlayerQueue playlist, Song song, int position) {
        this.playlist = playlist;
        this.song = song;
        this.position = position;
    }
}
