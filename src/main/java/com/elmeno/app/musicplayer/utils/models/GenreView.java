package com.elmeno.app.musicplayer.utils.models;

import android.view.View;

import com.elmeno.app.musicplayer.model.Folder2;

/**
 * Pairs a Folder2 with the View showing it; both are fixed at construction.
 */
public class GenreView {

    private Folder2 genre;
    private View view;

    public GenreView(Folder2 genre, View view) {
        this.genre = genre;
        this.view = view;
    }

    public Folder2 getGenre() {
        return this.genre;
    }

    public View getView() {
        return this.view;
    }
}
