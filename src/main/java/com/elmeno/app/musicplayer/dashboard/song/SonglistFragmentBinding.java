/*
 * Looks up the song screen's views from a source through the Finder and stores them in the
 * fragment's fields, then routes clicks on the recently added header and the play-all view to the
 * fragment's onClick. Every lookup is a required one, so a missing view or a view of the wrong
 * type makes construction fail. unbind undoes this: it nulls the fields, removes the two listeners
 * and releases the target. It may be called once only.
 */
package com.elmeno.app.musicplayer.dashboard.song;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.utils.ui.GMImageView;
import com.elmeno.app.musicplayer.utils.ui.GMRecyclerView;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

/**
 * Binds the song screen's views into the fragment's fields and wires the recently added header
 * and the play-all button to the fragment's onClick. unbind clears them again.
 */
public class SonglistFragmentBinding<T extends SonglistFragment> implements Unbinder {
  /**
   * Set by the constructor and nulled at the end of unbind; a null target marks the bindings as
   * cleared.
   */
  protected T target;

  /**
   * The two clickable views are kept here so unbind can still reach them after it has nulled the
   * fragment's fields.
   */
  private View recentlyAdddedLayoutView;

  private View playAllView;

  public SonglistFragmentBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.songRecyclerView = finder.findRequiredViewAsType(source, R.id.songRecyclerView, "field 'songRecyclerView'", FastScrollRecyclerView.class);
    target.recentlyAddedRecycler = finder.findRequiredViewAsType(source, R.id.recentlyAddedRecycler, "field 'recentlyAddedRecycler'", GMRecyclerView.class);
    target.parentLayout = finder.findRequiredViewAsType(source, R.id.parentLayout, "field 'parentLayout'", FrameLayout.class);
    target.mainSort = finder.findRequiredViewAsType(source, R.id.mainSort, "field 'mainSort'", TextView.class);
    target.songHeaderLayout = finder.findRequiredViewAsType(source, R.id.songHeaderLayout, "field 'songHeaderLayout'", LinearLayout.class);
    target.topLayout = finder.findRequiredViewAsType(source, R.id.topLayout, "field 'topLayout'", LinearLayout.class);
    // The view is fetched as a plain View first, so the same instance gets both the cast field and
    // the click listener. The description names both uses for the error message.
    view = finder.findRequiredView(source, R.id.recentlyAdddedLayout, "field 'recentlyAdddedLayout' and method 'onClick'");
    target.recentlyAdddedLayout = finder.castView(view, R.id.recentlyAdddedLayout, "field 'recentlyAdddedLayout'", RelativeLayout.class);
    recentlyAdddedLayoutView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before it calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // Both listeners call the same onClick, so the fragment tells them apart by the view it
        // receives, recentlyAdddedLayout or playAll.
        target.onClick(view);
      }
    });
    target.playAllLayout = finder.findRequiredViewAsType(source, R.id.playAllLayout, "field 'playAllLayout'", LinearLayout.class);
    target.recentlyAddedTxt = finder.findRequiredViewAsType(source, R.id.recentlyAddedTxt, "field 'recentlyAddedTxt'", TextView.class);
    target.songtxt = finder.findRequiredViewAsType(source, R.id.songtxt, "field 'songtxt'", TextView.class);
    target.recentlyAddedImg = finder.findRequiredViewAsType(source, R.id.recentlyAddedImg, "field 'recentlyAddedImg'", GMImageView.class);
    // The field is playAllImage but the id is R.id.playAll; rename them separately.
    view = finder.findRequiredView(source, R.id.playAll, "field 'playAllImage' and method 'onClick'");
    target.playAllImage = finder.castView(view, R.id.playAll, "field 'playAllImage'", GMImageView.class);
    playAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.emptyView = finder.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", RelativeLayout.class);
    target.emptyIcon = finder.findRequiredViewAsType(source, R.id.emptyIcon, "field 'emptyIcon'", GMImageView.class);
    target.appBarLayout = finder.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    target.collapsingToolbar = finder.findRequiredViewAsType(source, R.id.collapsingToolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.loadingView = finder.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'", LinearLayout.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.recyclerLoadProgress = finder.findRequiredViewAsType(source, R.id.recyclerLoadProgress, "field 'recyclerLoadProgress'", ProgressBar.class);
    target.recyclerUpLoadProgress = finder.findRequiredViewAsType(source, R.id.recyclerUpLoadProgress, "field 'recyclerUpLoadProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws here, because the first call set this.target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.songRecyclerView = null;
    target.recentlyAddedRecycler = null;
    target.parentLayout = null;
    target.mainSort = null;
    target.songHeaderLayout = null;
    target.topLayout = null;
    target.recentlyAdddedLayout = null;
    target.playAllLayout = null;
    target.recentlyAddedTxt = null;
    target.songtxt = null;
    target.recentlyAddedImg = null;
    target.playAllImage = null;
    target.emptyView = null;
    target.emptyIcon = null;
    target.appBarLayout = null;
    target.collapsingToolbar = null;
    target.toolbar = null;
    target.loadingView = null;
    target.progressBar = null;
    target.recyclerLoadProgress = null;
    target.recyclerUpLoadProgress = null;

    // Listeners are removed through the saved views because the target's matching fields were
    // already nulled above.
    recentlyAdddedLayoutView.setOnClickListener(null);
    recentlyAdddedLayoutView = null;
    playAllView.setOnClickListener(null);
    playAllView = null;

    // Done last so that any later unbind call fails the guard at the top.
    this.target = null;
  }
}
