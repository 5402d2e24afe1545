/*
 * ButterKnife binder for the inner adapter's ViewHolder; it passes target, finder and source to
 * ArtistDetailInnerViewHolder_Unbinder and returns that object as the Unbinder.
 */
package com.elmeno.app.musicplayer.artistdetail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ArtistDetailInnerAdapter$ViewHolder_ViewBinder implements ViewBinder<ArtistDetailInnerAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, ArtistDetailInnerAdapter.ViewHolder target, Object source) {
    return new ArtistDetailInnerViewHolder_Unbinder<>(target, finder, source);
  }
}
