/*
 * Fills the search icon and text fields of a history row holder from its view, and nulls them
 * again on unbind.
 */
package com.elmeno.app.musicplayer.search;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.utils.ui.GMImageView;
import com.elmeno.app.musicplayer.utils.ui.GMTextView;

public class HistorySearchBinding<T extends SearchHistoryAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public HistorySearchBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.searchIcon = finder.findRequiredViewAsType(source, R.id.searchIcon, "field 'searchIcon'", GMImageView.class);
    target.searchText = finder.findRequiredViewAsType(source, R.id.searchText, "field 'searchText'", GMTextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // The first unbind sets target to null, so a second unbind lands here and throws; each binding
    // can be cleared once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.searchIcon = null;
    target.searchText = null;

    this.target = null;
  }
}
