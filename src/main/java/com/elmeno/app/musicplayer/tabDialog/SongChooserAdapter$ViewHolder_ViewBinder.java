/*
 * Binds a SongChooserAdapter row holder by constructing a SongViewHolderUnbinder, which looks up
 * the five row views and later clears them.
 */
package com.elmeno.app.musicplayer.tabDialog;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SongChooserAdapter$ViewHolder_ViewBinder implements ViewBinder<SongChooserAdapter.ViewHolder> {
  @Override public Unbinder bind(Finder finder, SongChooserAdapter.ViewHolder target,
      Object source) {
    return new SongViewHolderUnbinder<>(target, finder, source);
  }
}
