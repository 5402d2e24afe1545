package com.elmeno.app.musicplayer.dashboard;

import android.os.Parcelable;
import android.widget.ImageView;

/**
 * Abstracts the base modules as callbacks for the main activity.
 * Presents the data to the controller. Also abstracts the player state as callbacks.
 * Part of MVP pattern.
 */
public interface DashboardView {

  /**
   * Show the items dates in different layouts
   *
   * @param item      Data which will be shown with different layouts
   * @param container Image view of the selected item
   * @param type      Layout type which will be presented
   */
  void showItem(Parcelable item, ImageView container, int type);

  /**
   * Called for each Marker event that arrives on the bus.
   */
  void onPlaybackError();

  /**
   * item is the ScrollState state the presenter passes along.
   */
  void onItemSelected(int position, Parcelable item);

  void onPositionChanged(int position);

  void onShuffleChanged(boolean enable);

  void onLibraryChanged();

  void onFavoritesChanged();

  void onSongsRewritten();
}
