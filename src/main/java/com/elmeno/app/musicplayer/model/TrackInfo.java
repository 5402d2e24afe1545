/*
 * Holds six tag values, each read and written through its own getter and setter with no checks.
 * Strings stay null and genreId stays 0 until set. Nothing here keeps genreName and genreId in
 * step, so a caller changing the genre sets both.
 */
package com.elmeno.app.musicplayer.model;

/**
 * Tag values to write into a song file.
 */
public class TrackInfo {

    private String title;
    private String album;
    private String artist;
    private String year;
    private String genreName;
    private int genreId;

    public TrackInfo() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getGenreName() {
        return genreName;
    }

    public void setGenreName(String genreName) {
        this.genreName = genreName;
    }

    public int getGenreId() {
        return genreId;
    }

    public void setGenreId(int genreId) {
        this.genreId = genreId;
    }
}
