/*
 * Butter Knife binder that binds an ArtistFragment's views through ArtistFragmentUnbinder and
 * returns it so the bindings can be cleared.
 */
package com.elmeno.app.musicplayer.dashboard.artist;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ArtistFragment_ViewBinder implements ViewBinder<ArtistFragment> {
  @Override
  public Unbinder bind(Finder finder, ArtistFragment target, Object source) {
    return new ArtistFragmentUnbinder<>(target, finder, source);
  }
}
