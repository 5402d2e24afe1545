/*
 * Connects a RadioFragment to the views of its layout and later disconnects them, in the manner of
 * ButterKnife binders. The constructor looks up each required view through the Finder and stores
 * it in a field of the fragment. It also wires the recently-added layout and the play-all button
 * to the fragment's onClick through debouncing listeners. It keeps those two clickable views so
 * that unbind can detach their listeners, then unbind nulls every bound field and its own target.
 * It is meant to be built once per view hierarchy and unbound once, and a second unbind throws.
 */
package com.elmeno.app.musicplayer.dashboard.radio;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.utils.ui.GMImageView;
import com.elmeno.app.musicplayer.utils.ui.GMRecyclerView;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

public class RadioFragmentUnbinder<T extends RadioFragment> implements Unbinder {
  /**
   * The bound fragment. It becomes null after unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Kept only so that unbind can remove the listener set on it.
   */
  private View recentlyAddedClickView;

  private View playAllView;

  /**
   * findRequiredView fails if the id is missing from source, and the description string names the
   * field or method in that error. The recently-added layout is stored as a field and also wired
   * as a click target.
   */
  public RadioFragmentUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.recentlyAdddedLayout, "field 'recentlyAdddedLayout' and method 'onClick'");
    target.recentlyAdddedLayout = finder.castView(view, R.id.recentlyAdddedLayout, "field 'recentlyAdddedLayout'", RelativeLayout.class);
    recentlyAddedClickView = view;
    // The debouncing listener filters out rapid repeated taps before forwarding one of them to
    // target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // findRequiredViewAsType also checks the view's class and fails with the field name if the
    // layout holds a different type.
    target.recentlyAddedRecycler = finder.findRequiredViewAsType(source, R.id.recentlyAddedRecycler, "field 'recentlyAddedRecycler'", GMRecyclerView.class);
    target.songRecyclerView = finder.findRequiredViewAsType(source, R.id.songRecyclerView, "field 'songRecyclerView'", FastScrollRecyclerView.class);
    target.topLayout = finder.findRequiredViewAsType(source, R.id.topView, "field 'topLayout'", LinearLayout.class);
    target.collapsingToolbar = finder.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.appBarLayout = finder.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.emptyView = finder.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", RelativeLayout.class);
    target.loadingView = finder.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'", LinearLayout.class);
    target.emptyIcon = finder.findRequiredViewAsType(source, R.id.emptyIcon, "field 'emptyIcon'", GMImageView.class);
    target.parentLayout = finder.findRequiredViewAsType(source, R.id.parentLayout, "field 'parentLayout'", FrameLayout.class);
    target.recentlyAddedTxt = finder.findRequiredViewAsType(source, R.id.recentlyAddedTxt, "field 'recentlyAddedTxt'", TextView.class);
    target.recentlyAddedImg = finder.findRequiredViewAsType(source, R.id.recently_added_img, "field 'recentlyAddedImg'", GMImageView.class);
    target.songtxt = finder.findRequiredViewAsType(source, R.id.songtxt, "field 'songtxt'", TextView.class);
    target.songHeaderLayout = finder.findRequiredViewAsType(source, R.id.songHeaderLayout, "field 'songHeaderLayout'", LinearLayout.class);
    target.playAllLayout = finder.findRequiredViewAsType(source, R.id.playAllLayout, "field 'playAllLayout'", LinearLayout.class);
    target.playAllImage = finder.findRequiredViewAsType(source, R.id.playAllImage, "field 'playAllImage'", GMImageView.class);
    target.mainSort = finder.findRequiredViewAsType(source, R.id.mainSort, "field 'mainSort'", TextView.class);
    // playAll is bound only for its click handler, and no fragment field holds it, so playAllView
    // is the only reference kept to it here.
    view = finder.findRequiredView(source, R.id.playAll, "method 'onClick'");
    playAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets the null check and the clearing act on the same reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field lets the fragment drop the views of a hierarchy it no longer uses.
    target.recentlyAdddedLayout = null;
    target.recentlyAddedRecycler = null;
    target.songRecyclerView = null;
    target.topLayout = null;
    target.collapsingToolbar = null;
    target.appBarLayout = null;
    target.toolbar = null;
    target.emptyView = null;
    target.loadingView = null;
    target.emptyIcon = null;
    target.parentLayout = null;
    target.recentlyAddedTxt = null;
    target.recentlyAddedImg = null;
    target.songtxt = null;
    target.songHeaderLayout = null;
    target.playAllLayout = null;
    target.playAllImage = null;
    target.mainSort = null;

    // The listeners are cleared before the view references are dropped, because each listener
    // captures target.
    recentlyAddedClickView.setOnClickListener(null);
    recentlyAddedClickView = null;
    playAllView.setOnClickListener(null);
    playAllView = null;

    // Cleared last, so calling unbind again reaches the IllegalStateException above.
    this.target = null;
  }
}
