package com.elmeno.app.musicplayer.utils.models;

import java.util.List;

import com.elmeno.app.musicplayer.model.Album;
import com.elmeno.app.musicplayer.model.Category;
import com.elmeno.app.musicplayer.model.Folder;
import com.elmeno.app.musicplayer.model.Genre;
import com.elmeno.app.musicplayer.model.Playlist;
import com.elmeno.app.musicplayer.model.Song;

/**
 * Carries an int type code plus one media payload: a song, a category, a playlist, a folder, an
 * album or a list of songs. Each constructor sets the type and exactly one payload field, leaving
 * the rest null, so readers are expected to use type to pick the matching getter. Passing a bare
 * null payload does not compile, since overloads can't be told apart.
 */
public class MediaSelection {

    private int type;
    private Song song = null;
    private Category folder = null;
    private Playlist album = null;
    private Folder genre = null;
    private Album artist = null;
    private List<Song> songs = null;
    /**
     * No constructor assigns composer, so getComposer returns null.
     */
    private Genre composer = null;
    /**
     * Defaults to false until setPersistent is called.
     */
    private boolean persistent;

    public MediaSelection(int type, Playlist album) {
        this.type = type;
        this.album = album;
    }

    public MediaSelection(int type, Album artist) {
        this.type = type;
        this.artist = artist;
    }

    public MediaSelection(int type, Folder genre) {
        this.type = type;
        this.genre = genre;
    }

    public MediaSelection(int type, Category folder) {
        this.type = type;
        this.folder = folder;
    }

    public MediaSelection(int type, Song song) {
        this.type = type;
        this.song = song;
    }

    public MediaSelection(int type, List<Song> songs) {
        this.type = type;
        this.songs = songs;
    }

    public Album getArtist() {
        return this.artist;
    }

    public Folder getGenre() {
        return this.genre;
    }

    public List<Song> getSongs() {
        return this.songs;
    }

    public int getType() {
        return this.type;
    }

    public Song getSong() {
        return this.song;
    }

    public Category getFolder() {
        return this.folder;
    }

    public Playlist getAlbum() {
        return this.album;
    }

    public Genre getComposer() {
        return this.composer;
    }

    public boolean getPersistent() {
        return this.persistent;
    }

    /**
     * Returns this so it can be chained onto construction, e.g. new MediaSelection(type,
     * song).setPersistent(true).
     */
    public MediaSelection setPersistent(boolean persist) {
        this.persistent = persist;
        return this;
    }
}
