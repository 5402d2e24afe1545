package com.elmeno.app.musicplayer.model;

/**
 * A playlist backup file, known by its path.
 */
public class MusicFolder {

    private String path;

    public MusicFolder(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
