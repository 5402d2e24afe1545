package com.elmeno.app.musicplayer.utils.models;

import com.elmeno.app.musicplayer.model.Album;
import com.elmeno.app.musicplayer.model.Category;
import com.elmeno.app.musicplayer.model.Playlist;

/**
 * Holds one of a Category, Playlist or Album and records which in kind: 1 for Category, 2 for
 * Playlist, 3 for Album. Only the Category has a getter.
 */
public class NavigationTarget {
    private Category folder = null;
    private Playlist album = null;
    private Album artist = null;
    private int kind;

    public NavigationTarget(Category folder) {
        this.folder = folder;
        this.kind = 1;
    }

    public NavigationTarget(Playlist album) {
        this.album = album;
        this.kind = 2;
    }

    public NavigationTarget(Album artist) {
        this.artist = artist;
        this.kind = 3;
    }

    public Category getFolder() {
        return this.folder;
    }

    public int getKind() {
        return this.kind;
    }
}
