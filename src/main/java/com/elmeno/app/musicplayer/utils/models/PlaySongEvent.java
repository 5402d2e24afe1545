package com.elmeno.app.musicplayer.utils.models;

/**
 * Asks PlaybackController to play one track by its uri, title and id at a queue index.
 */
public class PlaySongEvent {

    private String uri;
    private String title;
    private String id;
    private int index;

    public PlaySongEvent(String uri, String title, String id, int index) {
        this.uri = uri;
        this.title = title;
        this.id = id;
        this.index = index;
    }

    public String getUri() {
        return uri;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }
}
