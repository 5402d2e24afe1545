/*
 * Wraps a single album category in a public, mutable field.
 */
package com.elmeno.app.musicplayer.utils.models;

import com.elmeno.app.musicplayer.model.Category;

public class AlbumWrapper {

    public Category album;

    public AlbumWrapper(Category album) {
        this.album = album;
    }
}
