package com.elmeno.app.musicplayer.utils.models;

import java.util.List;

import com.elmeno.app.musicplayer.db.HistoryRecord;

/**
 * Groups history records under a folder id; nothing in this class assigns either field, so both
 * getters return null.
 */
public class TrackGroup {

    private Long folderId;
    private List<HistoryRecord> tracks;

    public Long getFolderId() {
        return this.folderId;
    }

    public List<HistoryRecord> getTracks() {
        return this.tracks;
    }
}
