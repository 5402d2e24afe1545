/*
 * Mutable holder for a setting keyed by a Long, carrying a count and an enabled flag; every field
 * is boxed and starts null under the no-argument constructor.
 */
package com.elmeno.app.musicplayer.db;

public class SettingRecord {

    private Long key;
    private Integer count;
    /**
     * Boolean rather than boolean, so an unset flag reads as null and unboxing it in a condition
     * throws.
     */
    private Boolean enabled;

    public SettingRecord(Long key, Integer count, Boolean enabled) {
        this.key = key;
        this.count = count;
        this.enabled = enabled;
    }

    public SettingRecord() {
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

    public Boolean getEnabled() {
        return this.enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

}
