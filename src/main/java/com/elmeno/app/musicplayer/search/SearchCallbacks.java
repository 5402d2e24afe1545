/*
 * Declares what a search screen must offer: showing or hiding a filtered Library, showing one song
 * or a song list, playing a song, showing or updating a list of history records, and showing an
 * int message.
 */
package com.elmeno.app.musicplayer.search;

import com.elmeno.app.musicplayer.db.HistoryRecord;
import com.elmeno.app.musicplayer.model.Library;
import com.elmeno.app.musicplayer.model.Song;

import java.util.List;

public interface SearchCallbacks {

    void hideResults();

    void showResults(Library filteredItems);

    void showSong(Song song);

    void showHistory(List<HistoryRecord> state);

    void updateHistory(List<HistoryRecord> orderedHistory);

    void playSong(Song song);

    void showMessage(int message);

    void showSongs(List<Song> results);
}
