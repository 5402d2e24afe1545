package com.elmeno.app.musicplayer.utils.listener;

/**
 * Receives the text of the tapped search history row, to search for it again.
 */
public interface SearchHistoryListener {
    void search(String text);
}
