/*
 * Wraps an Album; the only constructor takes no image, so getImage returns null.
 */
package com.elmeno.app.musicplayer.utils.models;

import android.widget.ImageView;

import com.elmeno.app.musicplayer.model.Album;

public class ArtistArt {

    private Album artist;
    private ImageView image;

    public ArtistArt(Album artist) {
        this.artist = artist;
    }

    public Album getArtist() {
        return this.artist;
    }

    public ImageView getImage() {
        return this.image;
    }
}
