/*
 * Binds six views of the restore screen onto a RestoreActivity's fields when constructed, and
 * nulls them again on unbind. The constructor looks up each view by id through the finder; the
 * quoted field name is what a failed required lookup reports when the view is missing or has
 * another type. Each binding may be unbound once: unbind clears target, so a second call finds
 * null and throws IllegalStateException.
 */
package com.elmeno.app.musicplayer.playlistBackup;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.utils.ui.GMButton;
import com.elmeno.app.musicplayer.utils.ui.GMRecyclerView;

/**
 * Assigns the restore screen's views; unbind clears them.
 */
public class RestoreActivity_ViewBinding<T extends RestoreActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means these bindings are already cleared.
   */
  protected T target;

  public RestoreActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.restoreRecyclerView = finder.findRequiredViewAsType(source, R.id.restore_recyclerView, "field 'restoreRecyclerView'", GMRecyclerView.class);
    target.restoreButton = finder.findRequiredViewAsType(source, R.id.restore_button, "field 'restoreButton'", GMButton.class);
    target.restoreToolbar = finder.findRequiredViewAsType(source, R.id.restore_toolbar, "field 'restoreToolbar'", Toolbar.class);
    target.activityRestore = finder.findRequiredViewAsType(source, R.id.activity_restore, "field 'activityRestore'", RelativeLayout.class);
    target.appBarLayout = finder.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    target.restorePlaylisttxt = finder.findRequiredViewAsType(source, R.id.restore_playlisttxt, "field 'restorePlaylisttxt'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every bound field leaves the activity holding no views after unbind, even while the
    // activity object itself stays alive.
    target.restoreRecyclerView = null;
    target.restoreButton = null;
    target.restoreToolbar = null;
    target.activityRestore = null;
    target.appBarLayout = null;
    target.restorePlaylisttxt = null;

    this.target = null;
  }
}
