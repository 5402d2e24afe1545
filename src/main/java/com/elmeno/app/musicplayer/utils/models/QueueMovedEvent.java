package com.elmeno.app.musicplayer.utils.models;

import java.util.List;

import com.elmeno.app.musicplayer.model.Song;

/**
 * Sent by QueueAdapter after a row moves: the reordered queue, both positions, and whether the
 * move was a swap.
 */
public class QueueMovedEvent {

    private List<Song> songs;
    private int fromPosition;
    private int toPosition;
    private boolean swapped;

    public QueueMovedEvent(List<Song> songs, int fromPosition, int toPosition, boolean swapped) {
        this.songs = songs;
        this.fromPosition = fromPosition;
        this.toPosition = toPosition;
        this.swapped = swapped;
    }

    public List<Song> getSongs() {
        return songs;
    }

    public int getFromPosition() {
        return fromPosition;
    }

    public int getToPosition() {
        return toPosition;
    }

    public boolean isSwapped() {
        return swapped;
    }
}
