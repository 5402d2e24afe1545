package com.elmeno.app.musicplayer.utils.models;

import java.util.List;

import com.elmeno.app.musicplayer.model.Song;

/**
 * Carries a song list; the given list reference is stored as is.
 */
public class SongListEvent {

    private List<Song> songs;

    public SongListEvent(List<Song> songs) {
        this.songs = songs;
    }

    public List<Song> getSongs() {
        return this.songs;
    }
}
