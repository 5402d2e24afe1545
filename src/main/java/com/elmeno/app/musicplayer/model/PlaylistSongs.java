/*
 * Pairs an album with a list of its songs. Both references are kept as passed, without copying, so
 * later edits to the caller's list show through getSongs.
 */
package com.elmeno.app.musicplayer.model;

import java.util.List;

/**
 * An album together with its songs.
 */
public class PlaylistSongs {

    private Playlist playlist;
    private List<Song> songs;

    public PlaylistSongs(Playlist playlist, List<Song> songs) {
        this.playlist = playlist;
        this.songs = songs;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    public List<Song> getSongs() {
        return songs;
    }
}
