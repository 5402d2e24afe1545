package com.elmeno.app.musicplayer.search;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Butter Knife view binder for SearchActivity; SearchActivityBinding binds the fields.
 */
public final class SearchActivity_ViewBinder implements ViewBinder<SearchActivity> {
  @Override
  public Unbinder bind(Finder finder, SearchActivity target, Object source) {
    return new SearchActivityBinding<>(target, finder, source);
  }
}
