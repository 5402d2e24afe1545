/*
 * Binds and releases the recycler, empty view and loading view of a GenreFragment. The constructor
 * copies each required view from source into the fragment's fields. unbind sets them back to null
 * and drops the target, so a repeated unbind throws IllegalStateException.
 */
package com.elmeno.app.musicplayer.dashboard.genre;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.utils.ui.GMRecyclerView;

public class GenreFragmentUnbinder<T extends GenreFragment> implements Unbinder {
  protected T target;

  public GenreFragmentUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.genreRecycler = finder.findRequiredViewAsType(source, R.id.genreRecycler, "field 'genreRecycler'",
        GMRecyclerView.class);
    target.emptyView = finder.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", LinearLayout.class
        );
    target.loadingView = finder.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'",
        LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.genreRecycler = null;
    target.emptyView = null;
    target.loadingView = null;

    // Clearing target marks the bindings as released, which is what the null check above relies
    // on.
    this.target = null;
  }
}
