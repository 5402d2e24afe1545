/*
 * Hands binding of a SearchFragment to SearchFragmentUnbinder, whose constructor performs the view
 * lookup; the returned Unbinder clears it later.
 */
package com.elmeno.app.musicplayer.tabDialog;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SearchFragment_ViewBinder implements ViewBinder<SearchFragment> {
  @Override public Unbinder bind(Finder finder, SearchFragment target, Object source) {
    return new SearchFragmentUnbinder<>(target, finder, source);
  }
}
