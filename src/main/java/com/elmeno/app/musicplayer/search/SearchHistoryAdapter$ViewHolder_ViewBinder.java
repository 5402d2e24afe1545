/*
 * Binds a history row holder by creating a HistorySearchBinding, which sets its icon and text and
 * is returned for later unbinding.
 */
package com.elmeno.app.musicplayer.search;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SearchHistoryAdapter$ViewHolder_ViewBinder implements ViewBinder<SearchHistoryAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, SearchHistoryAdapter.ViewHolder target, Object source) {
    return new HistorySearchBinding<>(target, finder, source);
  }
}
