/*
 * Binds five views of a PlaylistDetailActivity layout into the activity's fields and later clears
 * them. The constructor looks up each view by id in source and assigns it. unbind() sets the same
 * fields, and its own target, back to null, so it can run only once.
 */
package com.elmeno.app.musicplayer.dashboard.album;

import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.utils.ui.GMRecyclerView;

public class PlaylistDetailUnbinder<T extends PlaylistDetailActivity> implements Unbinder {
  protected T target;

  public PlaylistDetailUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type; the
    // quoted field name is used in that error message.
    target.playlistDetailRecyclerView = finder.findRequiredViewAsType(source, R.id.playlistDetailRecyclerView, "field 'playlistDetailRecyclerView'", GMRecyclerView.class);
    target.emptyView = finder.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", LinearLayout.class);
    target.loadingView = finder.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'", LinearLayout.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.activityPlaylistDetail = finder.findRequiredViewAsType(source, R.id.activity_playlist_detail, "field 'activityPlaylistDetail'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind() finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.playlistDetailRecyclerView = null;
    target.emptyView = null;
    target.loadingView = null;
    target.toolbar = null;
    target.activityPlaylistDetail = null;

    this.target = null;
  }
}
