package com.elmeno.app.musicplayer.utils.models;

import android.view.View;

import com.elmeno.app.musicplayer.model.Album;

/**
 * Pairs an Album with the View showing it; both are fixed at construction.
 */
public class ArtistView {
    private Album artist;
    private View view;

    public ArtistView(Album artist, View view) {
        this.artist = artist;
        this.view = view;
    }

    public Album getArtist() {
        return this.artist;
    }

    public View getView() {
        return this.view;
    }
}
