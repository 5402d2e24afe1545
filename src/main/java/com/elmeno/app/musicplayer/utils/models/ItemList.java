/*
 * Wraps a list of media items, storing the reference that was passed in.
 */
package com.elmeno.app.musicplayer.utils.models;

import java.util.List;

import com.elmeno.app.musicplayer.model.MediaItem;

public class ItemList {

    private List<MediaItem> items;

    public ItemList(List<MediaItem> items) {
        this.items = items;
    }

    public List<MediaItem> getItems() {
        return items;
    }
}
