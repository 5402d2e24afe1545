/*
 * Pairs a Playlist with the View showing it and a position.
 */
package com.elmeno.app.musicplayer.utils.models;

import android.view.View;

import com.elmeno.app.musicplayer.model.Playlist;

public class AlbumView {

    private Playlist album;
    private View view;
    private int position;

    public AlbumView(Playlist album, View view) {
        // Delegates with a position of 0.
        this(album, view, 0);
    }

    public AlbumView(Playlist album, View view, int position) {
        this.album = album;
        this.view = view;
        this.position = position;
    }

    public Playlist getAlbum() {
        return this.album;
    }

    public View getView() {
        return this.view;
    }
}
