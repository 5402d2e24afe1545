package com.elmeno.app.musicplayer.list;

import com.elmeno.app.musicplayer.model.Genre;
import com.elmeno.app.musicplayer.model.Song;

import java.util.List;

/**
 * Callbacks the presenter uses to update ListMusicActivity, which implements them.
 */
public interface ListMusicView {
  /**
   * show the list of songs in the recycler view
   */
  void showSongs(List<Song> songs, boolean specialEmpty);

  /**
   * show the genre data view
   */
  void showGenre(Genre genre);

  /**
   * remove a song from the view
   */
  void removeFromList(Song songToRemove);

  /**
   * show the photo in the list
   */
  void showPhoto();

  /**
   * reload the data
   */
  void reloadData();
}
