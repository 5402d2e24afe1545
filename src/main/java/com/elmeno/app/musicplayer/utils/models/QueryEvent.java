package com.elmeno.app.musicplayer.utils.models;

/**
 * Carries a single query string fixed at construction.
 */
public class QueryEvent {

    private String query;

    public QueryEvent(String query) {
        this.query = query;
    }

    public String getQuery() {
        return this.query;
    }
}
