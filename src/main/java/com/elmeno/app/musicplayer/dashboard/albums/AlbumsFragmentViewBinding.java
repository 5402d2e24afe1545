/*
 * Looks up the views of the albums screen by id and stores them in the fields of an
 * AlbumsFragment. It also routes clicks on the list-image layout and the grid-image layout to the
 * fragment's onClick. The two clickable views are kept in this binding's own fields so that unbind
 * can remove their listeners after the fragment's fields are nulled. Each lookup is required: a
 * missing id or a wrong view type fails the binding. unbind may run only once.
 */
package com.elmeno.app.musicplayer.dashboard.albums;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.utils.ui.GMRecyclerView;
import com.elmeno.app.musicplayer.utils.ui.GMRecyclerViewScrolled;

public class AlbumsFragmentViewBinding<T extends AlbumsFragment> implements Unbinder {
  protected T target;

  /**
   * Raw view of albumImageLayout, kept so unbind can take its click listener off even after the
   * fragment's field is cleared.
   */
  private View albumImageLayoutView;

  /**
   * Raw view of albumGridImageLayout, held for the same reason as albumImageLayoutView.
   */
  private View albumGridImageLayoutView;

  /**
   * target is final because both anonymous click listeners capture it.
   */
  public AlbumsFragmentViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.albumTopTxt = finder.findRequiredViewAsType(source, R.id.albumTopTxt, "field 'albumTopTxt'", TextView.class);
    target.albumImage = finder.findRequiredViewAsType(source, R.id.albumImage, "field 'albumImage'", ImageView.class);
    target.albumImagetxt = finder.findRequiredViewAsType(source, R.id.albumImagetxt, "field 'albumImagetxt'", TextView.class);
    target.AlbumTopLayout = finder.findRequiredViewAsType(source, R.id.AlbumTopLayout, "field 'AlbumTopLayout'", RelativeLayout.class);
    // The view is found first and cast separately, because the uncast view is also needed to
    // attach the listener and to keep for unbind.
    view = finder.findRequiredView(source, R.id.albumImageLayout, "field 'albumImageLayout' and method 'onClick'");
    target.albumImageLayout = finder.castView(view, R.id.albumImageLayout, "field 'albumImageLayout'", RelativeLayout.class);
    albumImageLayoutView = view;
    // The Butter Knife debouncing listener turns a burst of rapid taps into a single onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // Both clickable layouts call the same fragment method, and the view is passed so the
        // fragment can tell them apart by id.
        target.onClick(view);
      }
    });
    target.albumListRecycler = finder.findRequiredViewAsType(source, R.id.albumListRecycler, "field 'albumListRecycler'", GMRecyclerViewScrolled.class);
    target.albumNameTxt = finder.findRequiredViewAsType(source, R.id.albumNameTxt, "field 'albumNameTxt'", TextView.class);
    target.durationTxt = finder.findRequiredViewAsType(source, R.id.durationTxt, "field 'durationTxt'", TextView.class);
    target.albumHeaderLayout = finder.findRequiredViewAsType(source, R.id.albumHeaderLayout, "field 'albumHeaderLayout'", RelativeLayout.class);
    target.albumSongRecyclerView = finder.findRequiredViewAsType(source, R.id.albumSongRecyclerView, "field 'albumSongRecyclerView'", GMRecyclerView.class);
    target.parentAlbums = finder.findRequiredViewAsType(source, R.id.parentAlbums, "field 'parentAlbums'", FrameLayout.class);
    target.emptyView = finder.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", LinearLayout.class);
    target.loadingView = finder.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'", LinearLayout.class);
    target.topView = finder.findRequiredViewAsType(source, R.id.topView, "field 'topView'", LinearLayout.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.collapsingToolbar = finder.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.appBarLayout = finder.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    target.albumTopGridTxt = finder.findRequiredViewAsType(source, R.id.albumTopGridTxt, "field 'albumTopGridTxt'", TextView.class);
    target.albumGridImage = finder.findRequiredViewAsType(source, R.id.albumGridImage, "field 'albumGridImage'", ImageView.class);
    target.albumGridImagetxt = finder.findRequiredViewAsType(source, R.id.albumGridImagetxt, "field 'albumGridImagetxt'", TextView.class);
    // Same two-step lookup as albumImageLayout: find, cast, keep the raw view, attach a debounced
    // listener.
    view = finder.findRequiredView(source, R.id.albumGridImageLayout, "field 'albumGridImageLayout' and method 'onClick'");
    target.albumGridImageLayout = finder.castView(view, R.id.albumGridImageLayout, "field 'albumGridImageLayout'", RelativeLayout.class);
    albumGridImageLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.albumGridRecycler = finder.findRequiredViewAsType(source, R.id.albumGridRecycler, "field 'albumGridRecycler'", GMRecyclerView.class);
    target.gridLayout = finder.findRequiredViewAsType(source, R.id.gridLayout, "field 'gridLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means bindings were already cleared, and a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.albumTopTxt = null;
    target.albumImage = null;
    target.albumImagetxt = null;
    target.AlbumTopLayout = null;
    target.albumImageLayout = null;
    target.albumListRecycler = null;
    target.albumNameTxt = null;
    target.durationTxt = null;
    target.albumHeaderLayout = null;
    target.albumSongRecyclerView = null;
    target.parentAlbums = null;
    target.emptyView = null;
    target.loadingView = null;
    target.topView = null;
    target.toolbar = null;
    target.collapsingToolbar = null;
    target.appBarLayout = null;
    target.albumTopGridTxt = null;
    target.albumGridImage = null;
    target.albumGridImagetxt = null;
    target.albumGridImageLayout = null;
    target.albumGridRecycler = null;
    target.gridLayout = null;

    // Removing the listeners matters because each anonymous listener holds the fragment, so the
    // views would keep it reachable. These fields are set by the constructor, so they are non-null
    // here on the first unbind.
    albumImageLayoutView.setOnClickListener(null);
    albumImageLayoutView = null;
    albumGridImageLayoutView.setOnClickListener(null);
    albumGridImageLayoutView = null;

    // Cleared last so that any later unbind call hits the check at the top.
    this.target = null;
  }
}
