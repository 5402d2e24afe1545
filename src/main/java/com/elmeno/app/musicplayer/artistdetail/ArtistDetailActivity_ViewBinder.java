/*
 * ButterKnife binder that creates an ArtistDetailActivity_ViewBinding for the activity and returns
 * it as the Unbinder that releases the bindings.
 */
package com.elmeno.app.musicplayer.artistdetail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ArtistDetailActivity_ViewBinder implements ViewBinder<ArtistDetailActivity> {
  @Override public Unbinder bind(Finder finder, ArtistDetailActivity target, Object source) {
    return new ArtistDetailActivity_ViewBinding<>(target, finder, source);
  }
}
