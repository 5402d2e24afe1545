/*
 * Supplies the ViewBinder for GenreFragment; bind returns a GenreFragmentUnbinder that holds the
 * views looked up in source.
 */
package com.elmeno.app.musicplayer.dashboard.genre;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GenreFragment_ViewBinder implements ViewBinder<GenreFragment> {
  @Override public Unbinder bind(Finder finder, final GenreFragment target, Object source) {
    return new GenreFragmentUnbinder<>(target, finder, source);
  }
}
