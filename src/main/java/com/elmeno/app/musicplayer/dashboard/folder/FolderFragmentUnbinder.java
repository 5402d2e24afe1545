/*
 * Connects a FolderFragment to its five layout views. The constructor looks each one up in the
 * source and stores it in the fragment's field. unbind nulls those fields and drops the target, so
 * it can succeed only once. No listeners are attached, so unbinding only clears references.
 */
package com.elmeno.app.musicplayer.dashboard.folder;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.utils.ui.GMRecyclerView;

public class FolderFragmentUnbinder<T extends FolderFragment> implements Unbinder {
  protected T target;

  public FolderFragmentUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.folderTopTxt = finder.findRequiredViewAsType(source, R.id.folderTopTxt, "field 'folderTopTxt'", TextView.class);
    target.folderRecycler = finder.findRequiredViewAsType(source, R.id.folderRecycler, "field 'folderRecycler'", GMRecyclerView.class);
    target.emptyView = finder.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", LinearLayout.class);
    target.loadingView = finder.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'", LinearLayout.class);
    target.appBarLayout = finder.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.folderTopTxt = null;
    target.folderRecycler = null;
    target.emptyView = null;
    target.loadingView = null;
    target.appBarLayout = null;

    this.target = null;
  }
}
