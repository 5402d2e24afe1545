/*
 * Connects a playlist row holder to ButterKnife: bind builds a PlaylistAdapterViewHolderUnbinder,
 * which assigns the row's views at once and can clear them later.
 */
package com.elmeno.app.musicplayer.dashboard.playlist;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PlaylistAdapter$ViewHolder_ViewBinder implements ViewBinder<PlaylistAdapter.ViewHolder> {
  @Override public Unbinder bind(Finder finder, PlaylistAdapter.ViewHolder target,
      Object source) {
    return new PlaylistAdapterViewHolderUnbinder<>(target, finder, source);
  }
}
