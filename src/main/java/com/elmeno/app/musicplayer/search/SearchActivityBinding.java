/*
 * Looks up the nine views of the search screen by resource id and assigns them to the activity's
 * fields, then sets them all back to null on unbind. All lookups happen in the constructor, so
 * every id must exist in the source layout with a view of the stated type. After unbind the
 * binding drops its reference to the activity, and any later unbind throws instead of touching the
 * activity again.
 */
package com.elmeno.app.musicplayer.search;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.utils.ui.GMRecyclerView;

public class SearchActivityBinding<T extends SearchActivity> implements Unbinder {
  protected T target;

  public SearchActivityBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The quoted field name is only used in the error raised when a view is missing or has another
    // type.
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.searchView = finder.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
    target.searchRecyclerView = finder.findRequiredViewAsType(source, R.id.searchRecyclerView, "field 'searchRecyclerView'", GMRecyclerView.class);
    target.searchHistoryRecyclerView = finder.findRequiredViewAsType(source, R.id.searchHistoryRecyclerView, "field 'searchHistoryRecyclerView'", GMRecyclerView.class);
    target.activitySearch = finder.findRequiredViewAsType(source, R.id.activity_search, "field 'activitySearch'", CoordinatorLayout.class);
    target.historyHeaderLayout = finder.findRequiredViewAsType(source, R.id.historyHeaderLayout, "field 'historyHeaderLayout'", LinearLayout.class);
    target.emptyView = finder.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", LinearLayout.class);
    target.loadingView = finder.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'", LinearLayout.class);
    target.emptyTextView = finder.findRequiredViewAsType(source, R.id.emptyTextView, "field 'emptyTextView'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so the field writes below would have nothing to act
    // on.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.searchView = null;
    target.searchRecyclerView = null;
    target.searchHistoryRecyclerView = null;
    target.activitySearch = null;
    target.historyHeaderLayout = null;
    target.emptyView = null;
    target.loadingView = null;
    target.emptyTextView = null;

    // Clearing the reference releases the activity and arms the check above for any repeated call.
    this.target = null;
  }
}
