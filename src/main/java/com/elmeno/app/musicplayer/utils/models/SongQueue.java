/*
 * Holds a song list, a starting position and a shuffle flag, all set once through the constructor.
 * No check ties the position to the list's size.
 */
package com.elmeno.app.musicplayer.utils.models;

import java.util.List;

import com.elmeno.app.musicplayer.model.Song;

public class SongQueue {

    private List<Song> songs;
    private int position;
    private boolean shuffle;

    public SongQueue(List<Song> songs, int position, boolean shuffle) {
        this.songs = songs;
        this.position = position;
        this.shuffle = shuffle;
    }

    public List<Song> getSongs() {
        return songs;
    }

    public int getPosition() {
        return position;
    }

    public boolean getShuffle() {
        return shuffle;
    }
}
