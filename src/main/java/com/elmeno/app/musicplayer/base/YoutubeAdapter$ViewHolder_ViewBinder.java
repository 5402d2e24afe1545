/*
 * Binds YoutubeAdapter row holders for ButterKnife; each bind call returns a new YoutubeBinding,
 * made from the target, finder and source, as the Unbinder.
 */
package com.elmeno.app.musicplayer.base;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class YoutubeAdapter$ViewHolder_ViewBinder implements ViewBinder<YoutubeAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, YoutubeAdapter.ViewHolder target, Object source) {
    return new YoutubeBinding<>(target, finder, source);
  }
}
