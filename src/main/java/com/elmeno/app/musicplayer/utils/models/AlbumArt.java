/*
 * Pairs a Playlist with the ImageView for its artwork.
 */
package com.elmeno.app.musicplayer.utils.models;

import android.widget.ImageView;

import com.elmeno.app.musicplayer.model.Playlist;

public class AlbumArt {

    private Playlist album;
    private ImageView image;

    /**
     * Leaves image null, so getImage returns null for objects built this way.
     */
    public AlbumArt(Playlist album) {
        this.album = album;
    }

    public AlbumArt(Playlist album, ImageView image) {
        this.album = album;
        this.image = image;
    }

    public Playlist getAlbum() {
        return this.album;
    }

    public ImageView getImage() {
        return this.image;
    }
}
