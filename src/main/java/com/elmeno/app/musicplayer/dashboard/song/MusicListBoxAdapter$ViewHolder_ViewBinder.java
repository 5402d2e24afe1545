/*
 * ButterKnife entry point for MusicListBoxAdapter.ViewHolder: bind hands the target holder, the
 * finder and the source to a MusicListBoxViewHolderBinding and returns it as the Unbinder.
 */
package com.elmeno.app.musicplayer.dashboard.song;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MusicListBoxAdapter$ViewHolder_ViewBinder implements ViewBinder<MusicListBoxAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, MusicListBoxAdapter.ViewHolder target, Object source) {
    return new MusicListBoxViewHolderBinding<>(target, finder, source);
  }
}
