/*
 * Pairs an album category with a count, which starts at 1.
 */
package com.elmeno.app.musicplayer.utils.models;

import com.elmeno.app.musicplayer.model.Category;

public class AlbumCounter {

    private Category album;
    private int count;

    public AlbumCounter(Category album) {
        this.album = album;
        // The count starts at 1, and nothing in this class changes it.
        this.count = 1;
    }

    public Category getAlbum() {
        return album;
    }

    public int getCount() {
        return count;
    }
}
