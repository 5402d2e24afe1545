/*
 * Gathers search results in four lists that are created empty with the object. Each add method
 * appends to one list, and each getter returns that live list, so changes made through it change
 * the Library.
 */
package com.elmeno.app.musicplayer.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Search results: songs, albums (Playlist), artists (Album) and playlists (Category).
 */
public class Library {

    private List<Song> songs = new ArrayList<>();
    private List<Playlist> playlists = new ArrayList<>();
    private List<Album> albums = new ArrayList<>();
    private List<Category> categories = new ArrayList<>();

    public Library() {
    }

    /**
     * Never null, since the field is assigned only at its declaration.
     */
    public List<Song> getSongs() {
        return songs;
    }

    public void addSong(Song song) {
        songs.add(song);
    }

    /**
     * Appends in the given order and keeps duplicates; ArrayList.addAll throws
     * NullPointerException for a null list.
     */
    public void addAllSongs(List<Song> songs) {
        this.songs.addAll(songs);
    }

    public List<Playlist> getPlaylists() {
        return playlists;
    }

    public void addPlaylist(Playlist playlist) {
        playlists.add(playlist);
    }

    /**
     * The same rules as addAllSongs apply here and in addAllAlbums and addAllCategories.
     */
    public void addAllPlaylists(List<Playlist> playlists) {
        this.playlists.addAll(playlists);
    }

    public List<Album> getAlbums() {
        return albums;
    }

    public void addAlbum(Album album) {
        albums.add(album);
    }

    public void addAllAlbums(List<Album> albums) {
        this.albums.addAll(albums);
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void addCategory(Category category) {
        categories.add(category);
    }

    public void addAllCategories(List<Category> categories) {
        this.categories.addAll(categories);
    }
}
