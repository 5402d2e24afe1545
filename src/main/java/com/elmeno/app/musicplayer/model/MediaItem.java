package com.elmeno.app.musicplayer.model;

/**
 * One row of the song chooser dialog: a genre, album, artist or folder (count 0 to 3) with the
 * text and image shown for it and its checked state.
 */
public class MediaItem {

    private int count;
    private int id;
    private String path;
    private String name;
    private String label;
    private int order;
    private boolean enabled;

    public MediaItem() {
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
