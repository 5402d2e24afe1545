/*
 * Binds a PlaylistDetailActivity by returning a PlaylistDetailUnbinder built from the target, the
 * finder and the source object.
 */
package com.elmeno.app.musicplayer.dashboard.album;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PlaylistDetailActivity_ViewBinder implements ViewBinder<PlaylistDetailActivity> {
  @Override
  public Unbinder bind(Finder finder, PlaylistDetailActivity target, Object source) {
    return new PlaylistDetailUnbinder<>(target, finder, source);
  }
}
