/*
 * Sets and clears the activity's three view fields. The constructor looks up each view in source
 * by id and casts it, failing if a view is missing or has the wrong type. unbind nulls the same
 * fields and may run only once.
 */
package com.elmeno.app.musicplayer.cutterlist;

import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.utils.ui.GMRecyclerView;

public class CutterListActivityUnbinder<T extends CutterListActivity> implements Unbinder {
  protected T target;

  public CutterListActivityUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    // The quoted field name is used in the error raised when the view is absent.
    target.cutRecyclerView = finder.findRequiredViewAsType(source, R.id.cutRecyclerView, "field 'cutRecyclerView'", GMRecyclerView.class);
    target.activity_cut = finder.findRequiredViewAsType(source, R.id.activity_cut, "field 'activity_cut'", LinearLayout.class);
    target.cutterListToolbar = finder.findRequiredViewAsType(source, R.id.cutterListToolbar, "field 'cutterListToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.cutRecyclerView = null;
    target.activity_cut = null;
    target.cutterListToolbar = null;

    this.target = null;
  }
}
