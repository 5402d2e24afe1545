/*
 * Bundles an album category with the view showing it and a list position.
 */
package com.elmeno.app.musicplayer.utils.models;

import android.net.Uri;
import android.view.View;

import com.elmeno.app.musicplayer.model.Category;

public class AlbumItem {

    private Category album;
    private View view;
    private int position;
    private String title;
    private Uri uri;

    public AlbumItem(Category album, View view) {
        // Without a position argument, the position is 0.
        this(album, view, 0);
    }

    public AlbumItem(Category album, View view, int position) {
        this.album = album;
        this.view = view;
        this.position = position;
    }

    public Category getAlbum() {
        return album;
    }

    public View getView() {
        return view;
    }

    public int getPosition() {
        return position;
    }

    /**
     * No constructor sets title or uri, so getTitle and getUri return null.
     */
    public String getTitle() {
        return title;
    }

    public Uri getUri() {
        return uri;
    }
}
