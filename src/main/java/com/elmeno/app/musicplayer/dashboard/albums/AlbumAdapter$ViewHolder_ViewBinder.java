/*
 * Binds an AlbumAdapter.ViewHolder by passing the target, finder and source to a new
 * AlbumViewHolderUnbinder and returning it.
 */
package com.elmeno.app.musicplayer.dashboard.albums;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AlbumAdapter$ViewHolder_ViewBinder implements ViewBinder<AlbumAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder,
      final AlbumAdapter.ViewHolder target, Object source) {
    return new AlbumViewHolderUnbinder<>(target, finder, source);
  }
}
