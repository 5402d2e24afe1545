/*
 * Groups three library counts fixed at construction; there are no setters, so a changed count
 * needs a new instance.
 */
package com.elmeno.app.musicplayer.model;

/**
 * Library statistics: the number of songs, albums and playlists.
 */
public class Artist {

    private int songCount;
    private int albumCount;
    private int playlistCount;

    /**
     * Arguments are in the order songs, albums, playlists.
     */
    public Artist(int songCount, int albumCount, int playlistCount) {
        this.songCount = songCount;
        this.albumCount = albumCount;
        this.playlistCount = playlistCount;
    }

    public int getSongCount() {
        return songCount;
    }

    public int getAlbumCount() {
        return albumCount;
    }

    public int getPlaylistCount() {
        return playlistCount;
    }
}
