/*
 * Pairs an album category with the ImageView that shows its artwork.
 */
package com.elmeno.app.musicplayer.utils.models;

import android.widget.ImageView;

import com.elmeno.app.musicplayer.model.Category;

public class ArtworkHolder {

    private Category album;
    private ImageView imageView;

    /**
     * This constructor leaves imageView null, so getImageView returns null for holders built from
     * an album alone.
     */
    public ArtworkHolder(Category album){
        this.album = album;
    }

    public ArtworkHolder(Category album, ImageView imageView) {
        this.album = album;
        this.imageView = imageView;
    }

    public Category getAlbum() {
        return album;
    }

    public ImageView getImageView() {
        return imageView;
    }
}
