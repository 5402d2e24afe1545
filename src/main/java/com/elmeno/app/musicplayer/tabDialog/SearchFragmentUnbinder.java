/*
 * Fills SearchFragment's recycler-view field from a view hierarchy when constructed and clears it
 * on unbind; a missing or wrongly typed view makes the lookup throw.
 */
package com.elmeno.app.musicplayer.tabDialog;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.utils.ui.GMRecyclerView;

public class SearchFragmentUnbinder<T extends SearchFragment> implements Unbinder {
  protected T target;

  public SearchFragmentUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.searchFragmentView = finder.findRequiredViewAsType(source, R.id.searchFragmentView, "field 'searchFragmentView'", GMRecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so each binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.searchFragmentView = null;

    this.target = null;
  }
}
