package com.elmeno.app.musicplayer.utils.models;

import android.widget.ImageView;

import com.elmeno.app.musicplayer.model.Genre;

/**
 * Pairs a Genre with the ImageView for its artwork; both fixed at construction.
 */
public class ComposerArt {

    private Genre composer;
    private ImageView image;

    public ComposerArt(Genre composer, ImageView image) {
        this.composer = composer;
        this.image = image;
    }

    public Genre getComposer() {
        return this.composer;
    }

    public ImageView getImage() {
        return this.image;
    }
}
