/*
 * Mutable record of one history entry: a key, a name, a date and three counts (total, approved,
 * translated), each stored as a boxed value that may be null. Values are set either all at once
 * through the full constructor or one by one through setters after the no-argument constructor.
 */
package com.elmeno.app.musicplayer.db;

import java.util.Date;

public class HistoryRecord {

    private Long key;
    private String name;
    /**
     * The Date is kept by reference: neither the constructor, the getter nor the setter copies it,
     * so changing a passed-in or returned Date changes this record too.
     */
    private Date date;
    /**
     * Counts are Integer, so unboxing an unset one into an int throws NullPointerException.
     */
    private Integer total;
    private Integer approved;
    private Integer translated;

    public HistoryRecord(Long key, String name, Date date, Integer total,
            Integer approved, Integer translated) {
        this.key = key;
        this.name = name;
        this.date = date;
        this.total = total;
        this.approved = approved;
        this.translated = translated;
    }

    public HistoryRecord() {
    }

    public Long getKey() {
        return this.key;
    }

    public void setKey(Long key) {
        this.key = key;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getDate() {
        return this.date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Integer getTotal() {
        return this.total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public Integer getApproved() {
        return this.approved;
    }

    public void setApproved(Integer approved) {
        this.approved = approved;
    }

    public Integer getTranslated() {
        return this.translated;
    }

    public void setTranslated(Integer translated) {
        this.translated = translated;
    }
}
