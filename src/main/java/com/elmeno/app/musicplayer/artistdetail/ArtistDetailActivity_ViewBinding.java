/*
 * Binds the artist detail screen's views to the activity's fields and wires two click handlers,
 * and unbind undoes both. The constructor calls super first, then looks up each view by its id; a
 * required lookup fails when the id is missing from the layout or the view has a different type.
 * The down arrow and the play-all row both forward to the single target.onViewClicked, which
 * receives the clicked view and can tell the two apart by it. unbind clears every field and
 * removes both listeners through the views this binder kept.
 */
package com.elmeno.app.musicplayer.artistdetail;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.base.BaseActivityBinder;
import com.elmeno.app.musicplayer.utils.ui.GMImageView;
import com.elmeno.app.musicplayer.utils.ui.GMTextView;

public class ArtistDetailActivity_ViewBinding<T extends ArtistDetailActivity> extends BaseActivityBinder<T> {
  /**
   * Kept so that unbind can still reach this view to remove its listener after target.imgDownArrow
   * has been set to null.
   */
  private View imgDownArrowView;

  private View playAllLayoutView;

  public ArtistDetailActivity_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    target.artDetImgArt = finder.findRequiredViewAsType(source, R.id.art_det_img_art, "field 'artDetImgArt'", AppCompatImageView.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.collapsingToolbar = finder.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.detailActivity = finder.findRequiredViewAsType(source, R.id.detail_activity, "field 'detailActivity'", CoordinatorLayout.class);
    target.appBarLayout = finder.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    // Fetched as a plain View first, because this one reference is both cast into the field and
    // given the click listener.
    View view = finder.findRequiredView(source, R.id.imgDownArrow, "field 'imgDownArrow' and method 'onViewClicked'");
    target.imgDownArrow = finder.castView(view, R.id.imgDownArrow, "field 'imgDownArrow'", GMImageView.class);
    imgDownArrowView= view;
    // The debouncing listener drops further clicks until the main thread has handled the current
    // one, so a double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Passing the clicked view lets one handler serve both the arrow and the play-all row.
        target.onViewClicked(clicked);
      }
    });
    target.artistBioText = finder.findRequiredViewAsType(source, R.id.artistBioText, "field 'artistBioText'", GMTextView.class);
    // gradientView is bound without a type check and stays a plain View.
    target.gradientView = finder.findRequiredView(source, R.id.gradientView, "field 'gradientView'");
    target.bottomBorder = finder.findRequiredViewAsType(source, R.id.bottomBorder, "field 'bottomBorder'", RelativeLayout.class);
    target.nestedScroll = finder.findRequiredViewAsType(source, R.id.nestedScroll, "field 'nestedScroll'", NestedScrollView.class);
    target.artistAlbums = finder.findRequiredViewAsType(source, R.id.artistAlbums, "field 'artistAlbums'", TextView.class);
    target.playAll = finder.findRequiredViewAsType(source, R.id.playAll, "field 'playAll'", TextView.class);
    target.artistText = finder.findRequiredViewAsType(source, R.id.artistText, "field 'artistText'", GMTextView.class);
    // The same pattern as the arrow: one reference is both cast into the field and given the
    // shared handler.
    view = finder.findRequiredView(source, R.id.playAllLayout, "field 'playAllLayout' and method 'onViewClicked'");
    target.playAllLayout = finder.castView(view, R.id.playAllLayout, "field 'playAllLayout'", LinearLayout.class);
    playAllLayoutView= view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.bioScroll = finder.findRequiredViewAsType(source, R.id.bioScroll, "field 'bioScroll'", ScrollView.class);
    target.playAllImage = finder.findRequiredViewAsType(source, R.id.playAllImage, "field 'playAllImage'", ImageView.class);
    target.outerRecyclerView = finder.findRequiredViewAsType(source, R.id.outerRecyclerView, "field 'outerRecyclerView'", RecyclerView.class);
    target.buttonPlayFav = finder.findRequiredViewAsType(source, R.id.button_play_fav, "field 'buttonPlayFav'", GMImageView.class);
    target.buttonPlayPrev = finder.findRequiredViewAsType(source, R.id.button_play_prev, "field 'buttonPlayPrev'", GMImageView.class);
    target.buttonPlayNext = finder.findRequiredViewAsType(source, R.id.button_play_next, "field 'buttonPlayNext'", GMImageView.class);
    target.playerNavigation = finder.findRequiredViewAsType(source, R.id.playerNavigation, "field 'playerNavigation'", RelativeLayout.class);
    // Each lookup in this constructor throws on a missing view, so a layout change must keep every
    // one of these ids.
    target.textFrame = finder.findRequiredViewAsType(source, R.id.textFrame, "field 'textFrame'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    // A local copy of target is taken before super.unbind, and every field below is cleared
    // through that copy.
    T target = this.target;
    super.unbind();

    target.artDetImgArt = null;
    target.toolbar = null;
    target.collapsingToolbar = null;
    target.detailActivity = null;
    target.appBarLayout = null;
    target.imgDownArrow = null;
    target.artistBioText = null;
    target.gradientView = null;
    target.bottomBorder = null;
    target.nestedScroll = null;
    target.artistAlbums = null;
    target.playAll = null;
    target.artistText = null;
    target.playAllLayout = null;
    target.bioScroll = null;
    target.playAllImage = null;
    target.outerRecyclerView = null;
    target.buttonPlayFav = null;
    target.buttonPlayPrev = null;
    target.buttonPlayNext = null;
    target.playerNavigation = null;
    target.textFrame = null;

    // Listeners are removed through the stored views because the target fields are already null; a
    // second unbind would meet these null references.
    imgDownArrowView.setOnClickListener(null);
    imgDownArrowView = null;
    playAllLayoutView.setOnClickListener(null);
    playAllLayoutView = null;
  }
}
