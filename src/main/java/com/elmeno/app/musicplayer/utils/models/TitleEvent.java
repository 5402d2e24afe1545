package com.elmeno.app.musicplayer.utils.models;

/**
 * Carries a single title string fixed at construction.
 */
public class TitleEvent {

    private String title;

    public TitleEvent(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }
}
