/*
 * Plain holder for a row with a nullable id, a path string and a Long position. It is built empty
 * and filled by setters, or set whole by the three-argument constructor.
 */
package com.elmeno.app.musicplayer.db;

public class MusicPlayer {

    private Long id;
    private String path;
    private Long position;

    public MusicPlayer() {
    }

    public MusicPlayer(Long id, String path, Long position) {
        this.id = id;
        this.path = path;
        this.position = position;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Long getPosition() {
        return position;
    }

    public void setPosition(Long position) {
        this.position = position;
    }

}
