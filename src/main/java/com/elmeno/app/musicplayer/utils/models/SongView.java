/*
 * Pairs a song with the view showing it and a selected flag, all fixed at construction.
 */
package com.elmeno.app.musicplayer.utils.models;

import android.view.View;

import com.elmeno.app.musicplayer.model.Song;

public class SongView {

    private Song song;
    private View view;
    private boolean selected;

    public SongView(Song song, View view, boolean selected) {
        this.song = song;
        this.view = view;
        this.selected = selected;
    }

    public Song getSong() {
        return song;
    }

    public View getView() {
        return view;
    }

    public boolean getSelected() {
        return selected;
    }
}
