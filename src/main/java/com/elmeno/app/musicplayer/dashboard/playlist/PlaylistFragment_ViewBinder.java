/*
 * Gives ButterKnife its binding step for PlaylistFragment. bind returns a
 * PlaylistFragmentUnbinder, which assigns the views at once and clears them on unbind.
 */
package com.elmeno.app.musicplayer.dashboard.playlist;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PlaylistFragment_ViewBinder implements ViewBinder<PlaylistFragment> {
  @Override public Unbinder bind(Finder finder,
      PlaylistFragment target, Object source) {
    return new PlaylistFragmentUnbinder<>(target, finder, source);
  }
}
