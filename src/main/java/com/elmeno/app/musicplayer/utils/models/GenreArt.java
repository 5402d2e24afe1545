package com.elmeno.app.musicplayer.utils.models;

import android.widget.ImageView;

import com.elmeno.app.musicplayer.model.Folder2;

/**
 * Pairs a Folder2 with the ImageView for its artwork; both are fixed at construction.
 */
public class GenreArt {

    private Folder2 genre;
    private ImageView image;

    public GenreArt(Folder2 genre, ImageView image) {
        this.genre = genre;
        this.image = image;
    }

    public Folder2 getGenre() {
        return this.genre;
    }

    public ImageView getImage() {
        return this.image;
    }
}
