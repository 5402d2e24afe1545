package com.elmeno.app.musicplayer.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A play queue: the songs, the index of the current one, a song count, and the repeat mode and
 * shuffle flag, which are only stored here.
 * <p>
 * The queue methods below keep count equal to the number of songs. Changes made directly to the
 * list from getSongs() do not, so a caller that edits the list calls setCount itself.
 */
public class PlayerQueue {

    private List<Song> songs = new ArrayList<>();
    private int currentIndex;
    private int count;
    private int repeatMode;
    private boolean shuffle;

    public PlayerQueue() {
    }

    /**
     * The queue's own list, not a copy.
     */
    public List<Song> getSongs() {
        return songs;
    }

    /**
     * Uses a copy of the given list as the queue, so the caller's later edits to its list don't
     * move the queue. The current song keeps its place, at its first entry in the new list; with
     * no current song, or one the new list lacks, the index is kept.
     */
    public void setSongs(List<Song> songs) {
        Song current = getCurrentSong();
        this.songs = new ArrayList<>(songs);
        count = songs.size();
        setCurrentSong(current);
    }

    /**
     * Uses a copy of the given list as the queue and makes index the current position.
     */
    public void replaceSongs(List<Song> songs, int index) {
        this.songs = new ArrayList<>(songs);
        currentIndex = index;
        count = songs.size();
    }

    /**
     * Inserts the songs at position.
     */
    public void addSongs(List<Song> songs, int position) {
        this.songs.addAll(position, songs);
        count = this.songs.size();
    }

    public void addSong(Song song) {
        songs.add(song);
        count = songs.size();
    }

    /**
     * Starts a new empty list; a list handed in earlier is left as it was.
     */
    public void clear() {
        songs = new ArrayList<>();
        currentIndex = 0;
        count = 0;
    }

    /**
     * Leaves only the current song in the queue.
     */
    public void removeOtherSongs() {
        Song current = getCurrentSong();
        songs = new ArrayList<>();
        if (current != null) {
            songs.add(current);
        }
        currentIndex = 0;
        count = songs.size();
    }

    /**
     * Replaces the entry equal to song (same id) with song.
     */
    public void updateSong(Song song) {
        int index = songs.indexOf(song);
        if (index >= 0) {
            songs.set(index, song);
        }
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * The song at the current index, or null when the index is outside the list.
     */
    public Song getCurrentSong() {
        if (currentIndex < 0 || currentIndex >= songs.size()) {
            return null;
        }
        return songs.get(currentIndex);
    }

    /**
     * Moves the current index to the first entry equal to song (same id). A song that is not in
     * the queue leaves the index unchanged.
     */
    public void setCurrentSong(Song song) {
        int index = songs.indexOf(song);
        if (index >= 0) {
            currentIndex = index;
        }
    }

    /**
     * True when there is a current song.
     */
    public boolean isReady() {
        return getCurrentSong() != null;
    }

    /**
     * True when a song follows the current one. With wrap, the first song follows the last, so
     * any non-empty queue has a next song.
     */
    public boolean hasNext(boolean wrap) {
        if (songs.isEmpty()) {
            return false;
        }
        return wrap || currentIndex < songs.size() - 1;
    }

    /**
     * Moves to the next song, from the last back to the first, and returns it.
     */
    public Song nextSong() {
        if (songs.isEmpty()) {
            return null;
        }
        currentIndex = (currentIndex + 1) % songs.size();
        return getCurrentSong();
    }

    public boolean hasPrevious() {
        return currentIndex > 0 && !songs.isEmpty();
    }

    /**
     * Moves to the previous song, if any, and returns the current song.
     */
    public Song previousSong() {
        if (currentIndex > 0) {
            currentIndex--;
        }
        return getCurrentSong();
    }

    /**
     * Keeps the current index and returns the current song.
     */
    public Song restartSong() {
        return getCurrentSong();
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public boolean isShuffle() {
        return shuffle;
    }

    public void setShuffle(boolean shuffle) {
        this.shuffle = shuffle;
    }
}
