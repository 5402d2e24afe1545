/*
 * Binds views from the dashboard layout to fields of a DashboardMusicActivity through
 * ButterKnife's Finder. The constructor first runs BaseActivityBinder's constructor, then looks up
 * thirteen required views by resource id and expected class. unbind() reverses this: it lets the
 * base unbind run, then nulls each of the thirteen fields set here.
 */
package com.elmeno.app.musicplayer.dashboard;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.internal.Finder;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.base.BaseActivityBinder;
import com.elmeno.app.musicplayer.utils.ui.GMImageView;
import com.elmeno.app.musicplayer.utils.ui.GMScrollViewPager;
import com.elmeno.app.musicplayer.utils.ui.GMTabLayout;

public class DashboardMusicActivity_ViewBinding<T extends DashboardMusicActivity>
    extends BaseActivityBinder<T> {


  public DashboardMusicActivity_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);
    // findRequiredViewAsType throws, naming the quoted field, when the id is missing from source
    // or the view is not of the given class. Every view below must therefore be present in the
    // layout.
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);

    target.tabLayout = finder.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", GMTabLayout.class);

    target.viewPager =
        finder.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", GMScrollViewPager.class);

    target.activityDasboard =
        finder.findRequiredViewAsType(source, R.id.activity_dashboard, "field 'activityDasboard'", CoordinatorLayout.class);

    // The seekbar id is bound as a ProgressBar, so any ProgressBar subclass in the layout
    // satisfies this lookup.
    target.seekBar = finder.findRequiredViewAsType(source, R.id.seekbar, "field 'seekBar'", ProgressBar.class);

    target.container = finder.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);

    target.buttonPlayFav =
        finder.findRequiredViewAsType(source, R.id.button_play_fav, "field 'buttonPlayFav'", GMImageView.class);

    target.buttonPlayPrev =
        finder.findRequiredViewAsType(source, R.id.button_play_prev, "field 'buttonPlayPrev'", GMImageView.class);

    target.buttonPlayNext =
        finder.findRequiredViewAsType(source, R.id.button_play_next, "field 'buttonPlayNext'", GMImageView.class);

    target.playerNavigation =
        finder.findRequiredViewAsType(source, R.id.playerNavigation, "field 'playerNavigation'", RelativeLayout.class);

    target.navView = finder.findRequiredViewAsType(source, R.id.nav_view, "field 'navView'", NavigationView.class);

    target.drawerLayout =
        finder.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);

    target.firstTimeLayout =
        finder.findRequiredViewAsType(source, R.id.firstTimeLayout, "field 'firstTimeLayout'", LinearLayout.class);

  }

   @Override
   public void unbind() {
     // The activity is kept in a local so that the clearing below does not depend on what
     // super.unbind() leaves in this.target.
     T target = this.target;

        super.unbind();

        // Nulling the fields drops the activity's references to the layout's views; the field list
        // matches the constructor's lookups exactly.
        target.toolbar = null;
        target.tabLayout = null;
        target.viewPager = null;
        target.activityDasboard = null;
        target.seekBar = null;
        target.container = null;
        target.buttonPlayFav = null;
        target.buttonPlayPrev = null;
        target.buttonPlayNext = null;
        target.playerNavigation = null;
        target.navView = null;
        target.drawerLayout = null;
        target.firstTimeLayout = null;
   }
}
