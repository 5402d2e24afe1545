/*
 * Connects the list screen's layout to a ListMusicActivity: the constructor looks up each view by
 * resource id and stores it in the matching activity field, and attaches debounced click listeners
 * to the play button and the tutorial button. unbind() undoes this in reverse order of concern:
 * base bindings first, then every field set here, then the two listeners. The binder keeps its own
 * references to both clickable views so their listeners can be removed even after the activity's
 * fields are cleared.
 */
package com.elmeno.app.musicplayer.list;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.base.BaseActivityBinder;
import com.elmeno.app.musicplayer.utils.ui.GMImageView;
import com.elmeno.app.musicplayer.utils.ui.GMRecyclerView;
import com.elmeno.app.musicplayer.utils.ui.GMTextView;

/**
 * Binds the list screen's views onto the activity by resource id and wires two click handlers; unbind()
 * clears both.
 */
public class ListMusicActivity_ViewBinding<T extends ListMusicActivity> extends BaseActivityBinder<T> {
  /**
   * Kept only so unbind() can remove the play button's listener after target.playFab has been
   * cleared.
   */
  private View playFabView;

  /**
   * The tutorial button has no field on the activity, so this is the binder's only handle to it
   * for unbind().
   */
  private View tutorialButtonView;

  public ListMusicActivity_ViewBinding(final T target, butterknife.internal.Finder finder, Object source) {
    // The base binder runs first, so its bindings are in place before the list screen's own views
    // are looked up.
    super(target, finder, source);

    View view;
    // Each required lookup fails at once if the id is missing from the layout or the view is not
    // of the named type; the quoted text names the field in that error.
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.listPhoto = finder.findRequiredViewAsType(source, R.id.listPhoto, "field 'listPhoto'", GMImageView.class);
    target.genreIcon = finder.findRequiredViewAsType(source, R.id.genreIcon, "field 'genreIcon'", GMImageView.class);
    target.appBar = finder.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.listRecycler = finder.findRequiredViewAsType(source, R.id.listRecycler, "field 'listRecycler'", GMRecyclerView.class);
    target.activityList = finder.findRequiredViewAsType(source, R.id.activity_list, "field 'activityList'", CoordinatorLayout.class);
    // playFab is both a field and a click target; its view is kept in playFabView so unbind() can
    // remove the listener.
    view = finder.findRequiredView(source, R.id.playFab, "field 'playFab' and method 'onClick'");
    target.playFab = finder.castView(view, R.id.playFab, "field 'playFab'", FloatingActionButton.class);
    playFabView = view;
    // The debouncing listener filters rapid repeat clicks before doClick runs, so a double tap
    // does not reach the activity twice.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The play button calls the onClick overload that takes the clicked view.
        target.onClick(clicked);
      }
    });
    target.buttonPlayPrev = finder.findRequiredViewAsType(source, R.id.button_play_prev, "field 'buttonPlayPrev'", ImageView.class);
    target.buttonPlayNext = finder.findRequiredViewAsType(source, R.id.button_play_next, "field 'buttonPlayNext'", ImageView.class);
    target.toolbarTitle = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.genreLayout = finder.findRequiredViewAsType(source, R.id.genreLayout, "field 'genreLayout'", LinearLayout.class);
    target.genreNameAndCount = finder.findRequiredViewAsType(source, R.id.genreNameAndCount, "field 'genreNameAndCount'", GMTextView.class);
    target.collapsingToolbar = finder.findRequiredViewAsType(source, R.id.collapsingToolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.emptyView = finder.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", LinearLayout.class);
    target.emptyViewNormal = finder.findRequiredViewAsType(source, R.id.emptyViewNormal, "field 'emptyViewNormal'", LinearLayout.class);
    target.loadingView = finder.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'", LinearLayout.class);
    target.normalEmptyViewImage = finder.findRequiredViewAsType(source, R.id.normalEmptyViewImage, "field 'normalEmptyViewImage'", GMImageView.class);
    target.normalEmptyViewText = finder.findRequiredViewAsType(source, R.id.normalEmptyViewText, "field 'normalEmptyViewText'", TextView.class);
    // Looked up only as a click target; the text says "method" because no field receives this
    // view.
    view = finder.findRequiredView(source, R.id.tutorialButton, "method 'onClick'");
    tutorialButtonView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The tutorial button calls the no-argument onClick overload instead.
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    // target is read into a local before super.unbind() runs, so the clearing below does not
    // depend on what the base class leaves in this.target.
    T target = this.target;

    super.unbind();

    // Setting each bound field to null drops the activity's references to the views; the list
    // matches the fields assigned in the constructor.
    target.toolbar = null;
    target.listPhoto = null;
    target.genreIcon = null;
    target.appBar = null;
    target.listRecycler = null;
    target.activityList = null;
    target.playFab = null;
    target.buttonPlayPrev = null;
    target.buttonPlayNext = null;
    target.toolbarTitle = null;
    target.genreLayout = null;
    target.genreNameAndCount = null;
    target.collapsingToolbar = null;
    target.emptyView = null;
    target.emptyViewNormal = null;
    target.loadingView = null;
    target.normalEmptyViewImage = null;
    target.normalEmptyViewText = null;

    // Listeners are removed through the saved references because target.playFab is already null
    // and the tutorial button never had a field.
    playFabView.setOnClickListener(null);
    playFabView = null;
    tutorialButtonView.setOnClickListener(null);
    tutorialButtonView = null;
  }
}
