package com.elmeno.app.musicplayer.utils.models;

import com.elmeno.app.musicplayer.model.Song;

/**
 * Pairs a fixed index with a song that can be set after construction.
 */
public class IndexedSong {

    private int index;
    private Song song;

    /**
     * Leaves song null until setSong is called.
     */
    public IndexedSong(int index) {
        this.index = index;
    }

    public IndexedSong(int index, Song song) {
        this.index = index;
        this.song = song;
    }

    public Song getSong() {
        return this.song;
    }

    public void setSong(Song song) {
        this.song = song;
    }

    public int getIndex() {
        return this.index;
    }
}
