/*
 * Assigns a search header holder's title text, click layout and icon from its view, and nulls them
 * on unbind. The three lookups are independent of one another, so their order is free, but each id
 * must exist in the source with a view of the stated type.
 */
package com.elmeno.app.musicplayer.search;

import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.utils.ui.GMImageView;

public class SearchHeaderBinding<T extends SearchAdapter.ViewHolderHeader> implements Unbinder {
  protected T target;

  public SearchHeaderBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.searchedHeader = finder.findRequiredViewAsType(source, R.id.searched_header, "field 'searchedHeader'", TextView.class);
    target.layoutHeader = finder.findRequiredViewAsType(source, R.id.layoutHeader, "field 'layoutHeader'", RelativeLayout.class);
    target.headerIcon = finder.findRequiredViewAsType(source, R.id.headerIcon, "field 'headerIcon'", GMImageView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // The first unbind clears target, so a repeated unbind throws here instead of writing fields
    // on nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.searchedHeader = null;
    target.layoutHeader = null;
    target.headerIcon = null;

    this.target = null;
  }
}
