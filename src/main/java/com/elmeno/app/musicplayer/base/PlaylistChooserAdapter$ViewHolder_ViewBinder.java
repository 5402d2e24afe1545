/*
 * Binds playlist chooser row holders for ButterKnife; every bind call constructs a new
 * PlaylistChooserBinding from the target, finder and source and returns it as the Unbinder.
 */
package com.elmeno.app.musicplayer.base;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PlaylistChooserAdapter$ViewHolder_ViewBinder implements ViewBinder<PlaylistChooserAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, PlaylistChooserAdapter.ViewHolder target,
      Object source) {
    return new PlaylistChooserBinding<>(target, finder, source);
  }
}
