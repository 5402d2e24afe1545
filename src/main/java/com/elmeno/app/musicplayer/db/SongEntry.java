/*
 * Mutable holder for a song entry made of a key, a count and a label, filled either through the
 * three-argument constructor or through setters; any field may be null.
 */
package com.elmeno.app.musicplayer.db;

public class SongEntry {

    private Long key;
    private Integer count;
    private String label;

    public SongEntry(Long key, Integer count, String label) {
        this.key = key;
        this.count = count;
        this.label = label;
    }

    public SongEntry() {
    }

    public Long getKey() {
        return this.key;
    }

    public void setKey(Long key) {
        this.key = key;
    }

    public Integer getCount() {
        return this.count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
