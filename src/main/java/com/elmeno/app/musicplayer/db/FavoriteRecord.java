/*
 * Mutable holder for a favorite entry made of a key, a parent id and a label, all boxed and
 * therefore nullable.
 */
package com.elmeno.app.musicplayer.db;

public class FavoriteRecord {
    private Long key;
    private Long parentId;
    private String label;

    public FavoriteRecord(Long key, Long parentId, String label) {
        this.key = key;
        this.parentId = parentId;
        this.label = label;
    }

    /**
     * The no-argument constructor leaves every field null, for callers that fill the record
     * through setters afterwards.
     */
    public FavoriteRecord() {
    }

    public Long getKey() {
        return this.key;
    }

    public void setKey(Long key) {
        this.key = key;
    }

    public Long getParentId() {
        return this.parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
