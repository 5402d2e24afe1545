/*
 * Binds an AlbumsFragment by creating an AlbumsFragmentViewBinding for the target, finder and
 * source and returning it as the Unbinder.
 */
package com.elmeno.app.musicplayer.dashboard.albums;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AlbumsFragment_ViewBinder implements ViewBinder<AlbumsFragment> {
  @Override
  public Unbinder bind(Finder finder, final AlbumsFragment target,
      Object source) {
    return new AlbumsFragmentViewBinding<>(target, finder, source);
  }
}
