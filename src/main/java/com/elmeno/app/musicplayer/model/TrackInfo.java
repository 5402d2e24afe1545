package com.elmeno.app.musicplayer.model;

/**
 * Tag values to write into a song file. Its callers and Id3TagUtils.writeTags agree on what each
 * field carries: artist holds the album, album the artist, path the genre's name, genre the year
 * and duration the genre's id.
 */
public class TrackInfo {

    private String title;
    private String artist;
    private String album;
    private String genre;
    private String path;
    private int duration;

    public TrackInfo() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
