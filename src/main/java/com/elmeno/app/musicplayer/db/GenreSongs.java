/*
 * Plain holder for a genre-to-song link row with a nullable id, name, song id and genre id, built
 * either empty or with all four values at once.
 */
package com.elmeno.app.musicplayer.db;

public class GenreSongs {

    private Long id;

    private String name;

    private Long songId;

    private Long genreId;

    public GenreSongs(Long id, String name, Long songId, Long genreId) {
        this.id = id;
        this.name = name;
        this.songId = songId;
        this.genreId = genreId;
    }

    public GenreSongs() {
    }

    public Long getId() {
        return this.id;
    }

    /**
     * getGenre and setGenre read and write the name field, which is the constructor's second
     * argument.
     */
    public String getGenre() {
        return this.name;
    }

    public void setGenre(String name) {
        this.name = name;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSongId() {
        return songId;
    }

    public void setSongId(Long songId) {
        this.songId = songId;
    }

    public Long getGenreId() {
        return genreId;
    }

    public void setGenreId(Long genreId) {
        this.genreId = genreId;
    }
}
