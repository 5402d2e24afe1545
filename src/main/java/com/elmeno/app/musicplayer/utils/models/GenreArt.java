package com.elmeno.app.musicplayer.utils.models;

import android.widget.ImageView;

import com.elmeno.app.musicplayer.model.Folder;

/**
 * Pairs a Folder with the ImageView for its artwork; both are fixed at construction.
 */
public class GenreArt {

    private Folder genre;
    private ImageView image;

    public GenreArt(Folder genre, ImageView image) {
        this.genre = genre;
        this.image = image;
    }

    public Folder getGenre() {
        return this.genre;
    }

    public ImageView getImage() {
        return this.image;
    }
}
