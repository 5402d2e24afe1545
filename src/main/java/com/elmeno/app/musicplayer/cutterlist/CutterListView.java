/*
 * Callbacks through which the presenter delivers a loaded playlist Library or a full song list to
 * the screen.
 */
package com.elmeno.app.musicplayer.cutterlist;

import com.elmeno.app.musicplayer.model.Library;
import com.elmeno.app.musicplayer.model.Song;

import java.util.List;

public interface CutterListView {
    void onPlaylistLoaded(Library library);

    void onSongsLoaded(List<Song> songs);
}
