package com.elmeno.app.musicplayer.utils.models;

import android.content.ContentResolver;

import com.elmeno.app.musicplayer.model.Song;

/**
 * Pairs a ContentResolver with a song. The song field has package access, so classes in this
 * package can reassign it.
 */
public class SongQuery {

    private ContentResolver resolver;
    Song song;

    public SongQuery(ContentResolver resolver, Song song) {
        this.resolver = resolver;
        this.song = song;
    }

    public ContentResolver getResolver() {
        return this.resolver;
    }

    public Song getSong() {
        return this.song;
    }
}
