package com.elmeno.app.musicplayer.utils.models;

import android.view.View;

import com.elmeno.app.musicplayer.model.Folder;

/**
 * Pairs a Folder with the View showing it; both are fixed at construction.
 */
public class GenreView {

    private Folder genre;
    private View view;

    public GenreView(Folder genre, View view) {
        this.genre = genre;
        this.view = view;
    }

    public Folder getGenre() {
        return this.genre;
    }

    public View getView() {
        return this.view;
    }
}
