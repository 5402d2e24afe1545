/*
 * ButterKnife entry point for MusicListAdapter.ViewHolder: bind hands the target holder, the
 * finder and the source to a MusicListViewHolderBinding and returns it as the Unbinder.
 */
package com.elmeno.app.musicplayer.dashboard.song;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MusicListAdapter$ViewHolder_ViewBinder implements ViewBinder<MusicListAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, MusicListAdapter.ViewHolder target, Object source) {
    return new MusicListViewHolderBinding<>(target, finder, source);
  }
}
