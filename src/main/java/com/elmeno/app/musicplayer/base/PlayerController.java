/*
 * Declares the calls that the cached PlayerController and the PlaybackController wiring are typed
 * against. They include playback and shuffle notices, display requests for songs, lyrics,
 * progress, counts and messages, and actions on songs, playlists, albums and artists such as
 * editing, deleting, sharing and queueing. Only the signatures are shown, so what each call does
 * depends on the implementing class.
 */
package com.elmeno.app.musicplayer.base;

import android.content.ContentResolver;
import android.os.Parcelable;

import com.elmeno.app.musicplayer.model.Album;
import com.elmeno.app.musicplayer.model.Artist;
import com.elmeno.app.musicplayer.model.Playlist;
import com.elmeno.app.musicplayer.model.Song;

import java.util.List;

public interface PlayerController {

    void onTagsSaved();

    void onPlaybackStarted();

    void showLyricsNotFound();

    void onShuffleChanged();

    void onPlaybackPaused();

    /**
     * The playlist to delete arrives as a plain Parcelable together with a ContentResolver, not as
     * a Playlist.
     */
    void deletePlaylist(ContentResolver contentResolver, Parcelable item);

    void editAlbum(com.elmeno.app.musicplayer.model.Playlist playlist);

    void editArtist(Album album);

    void showLibraryStats(Artist artist);

    void editSongTags(Song song);

    void setQueue(List<Song> songs, int index);

    /**
     * This overload takes the same song list and index as setQueueAndPlay(List, int), plus an
     * extra shuffle flag.
     */
    void setQueueAndPlay(List<Song> songs, int index, boolean shuffle);

    void setQueueAndPlay(List<Song> songs, int index);

    void showAddToPlaylist(List<Song> songs);

    void showCurrentSong(Song song);

    void showLyrics(String lyrics);

    void setShuffle(boolean random);

    void enqueueSong(Song song);

    void setRepeatMode(int repeatMode);

    void showQueueCount(int count);

    void deleteSong(Song song);

    void sendAnywhere(Song song);

    String getNewPlaylistName();

    void showProgress(int position);

    void shareSong(Song song);

    void setPlaylistCount(int count);

    /**
     * The message is passed as an int, not as text.
     */
    void showMessage(int message);

}
