/*
 * Butter Knife binder for ArtistAdapter.ViewHolder that creates an ArtistViewHolderUnbinder, which
 * fills the holder's fields, and returns it for clearing them later.
 */
package com.elmeno.app.musicplayer.dashboard.artist;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ArtistAdapter$ViewHolder_ViewBinder implements ViewBinder<ArtistAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, ArtistAdapter.ViewHolder target, Object source) {
    // The diamond infers ArtistAdapter.ViewHolder as the unbinder's type argument.
    return new ArtistViewHolderUnbinder<>(target, finder, source);
  }
}
