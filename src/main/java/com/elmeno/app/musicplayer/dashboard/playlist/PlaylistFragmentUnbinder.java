/*
 * Binds the twelve PlaylistFragment views found under the given source and clears them later.
 * Every lookup is required, so a layout that lacks one of these ids, or holds it with another
 * type, fails at bind time instead of leaving a null field. unbind sets each field and the target
 * to null, so it can be called only once.
 */
package com.elmeno.app.musicplayer.dashboard.playlist;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.utils.ui.GMButton;
import com.elmeno.app.musicplayer.utils.ui.GMRecyclerView;

public class PlaylistFragmentUnbinder<T extends PlaylistFragment> implements Unbinder {
  /**
   * Kept until unbind so the fields can be cleared, and null afterwards.
   */
  protected T target;

  public PlaylistFragmentUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.playlistUpRecycler = finder.findRequiredViewAsType(source, R.id.playlistUpRecycler, "field 'playlistUpRecycler'", GMRecyclerView.class
    );
    target.playlistRecycler = finder.findRequiredViewAsType(source, R.id.playlistRecycler, "field 'playlistRecycler'", GMRecyclerView.class
    );
    target.emptyView = finder.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", LinearLayout.class
    );
    target.loadingView = finder.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'", LinearLayout.class
    );
    // The field name differs from the id: floatingActionButton is found under
    // playlistFloatingAction.
    target.floatingActionButton = finder.findRequiredViewAsType(source, R.id.playlistFloatingAction, "field 'floatingActionButton'", FloatingActionButton.class
    );
    target.coordinatorLayout = finder.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class
    );
    target.addPlaylist = finder.findRequiredViewAsType(source, R.id.addPlaylist, "field 'addPlaylist'", GMButton.class
    );
    target.topView = finder.findRequiredViewAsType(source, R.id.topView, "field 'topView'", LinearLayout.class
    );
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class
    );
    target.appBarLayout = finder.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class
    );
    target.collapsing_toolbar = finder.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsing_toolbar'", CollapsingToolbarLayout.class
    );
    target.playlistText = finder.findRequiredViewAsType(source, R.id.playlistText, "field 'playlistText'", TextView.class
    );
  }

  @Override public void unbind() {
    T target = this.target;
    // A second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this the fragment's view fields read null, which is why onDestroyView checks the
    // recyclers before using them.
    target.playlistUpRecycler = null;
    target.playlistRecycler = null;
    target.emptyView = null;
    target.loadingView = null;
    target.floatingActionButton = null;
    target.coordinatorLayout = null;
    target.addPlaylist = null;
    target.topView = null;
    target.toolbar = null;
    target.appBarLayout = null;
    target.collapsing_toolbar = null;
    target.playlistText = null;

    this.target = null;
  }
}
