/*
 * Binds a search result row holder through a new SearchSongBinding, which is returned so the
 * caller can later clear the fields.
 */
package com.elmeno.app.musicplayer.search;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SearchAdapter$ViewHolder_ViewBinder implements ViewBinder<SearchAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, SearchAdapter.ViewHolder target, Object source) {
    return new SearchSongBinding<>(target, finder, source);
  }
}
