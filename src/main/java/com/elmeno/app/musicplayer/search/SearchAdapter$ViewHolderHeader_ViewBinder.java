/*
 * Binds a search header holder by creating a SearchHeaderBinding, which fills its fields and is
 * returned so they can be cleared later.
 */
package com.elmeno.app.musicplayer.search;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SearchAdapter$ViewHolderHeader_ViewBinder implements ViewBinder<SearchAdapter.ViewHolderHeader> {
  @Override
  public Unbinder bind(Finder finder, SearchAdapter.ViewHolderHeader target, Object source) {
    return new SearchHeaderBinding<>(target, finder, source);
  }
}
