/*
 * Binds an outer album holder by handing it to ArtistDetailOuterViewHolder_Unbinder. Its
 * constructor does the lookups, and the returned instance later clears them.
 */
package com.elmeno.app.musicplayer.artistdetail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ArtistDetailOuterAdapter$ViewHolder_ViewBinder implements ViewBinder<ArtistDetailOuterAdapter.ViewHolder> {
  @Override
  public Unbinder bind(final Finder finder, final ArtistDetailOuterAdapter.ViewHolder target,
      Object source) {
    return new ArtistDetailOuterViewHolder_Unbinder<>(target, finder, source);
  }
}
