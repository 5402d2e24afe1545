/*
 * Connects an ArtistFragment to the views of its layout. The constructor finds each required view
 * in the source through the Finder, stores it in the matching field of the target, and sends
 * clicks on the image layout to the target's onClick. unbind undoes this once: it nulls those
 * fields, removes the click listener and drops the target. A second call throws.
 */
package com.elmeno.app.musicplayer.dashboard.artist;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.utils.ui.GMRecyclerView;

public class ArtistFragmentUnbinder<T extends ArtistFragment> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind, so null here means the bindings are already
   * gone.
   */
  protected T target;

  /**
   * Kept apart from the target's field so that unbind can still reach the view and remove its
   * listener after that field has been nulled.
   */
  private View imageLayout;

  public ArtistFragmentUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.artistRecycler = finder.findRequiredViewAsType(source, R.id.artistRecycler, "field 'artistRecycler'", GMRecyclerView.class);
    target.artistTopTxt = finder.findRequiredViewAsType(source, R.id.artistTopTxt, "field 'artistTopTxt'", TextView.class);
    target.artistImage = finder.findRequiredViewAsType(source, R.id.artistImage, "field 'artistImage'", ImageView.class);
    target.artistImagetxt = finder.findRequiredViewAsType(source, R.id.artistImagetxt, "field 'artistImagetxt'", TextView.class);
    // Looked up as a plain View first so that one reference can be cast for the field, stored for
    // unbind and given the click listener.
    view = finder.findRequiredView(source, R.id.artistImageLayout, "field 'artistImageLayout' and method 'onClick'");
    target.artistImageLayout = finder.castView(view, R.id.artistImageLayout, "field 'artistImageLayout'", LinearLayout.class);
    imageLayout = view;
    // The debouncing listener hands each click it accepts to the target's onClick, along with the
    // clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.emptyView = finder.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", LinearLayout.class);
    target.loadingView = finder.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'", LinearLayout.class);
    target.appBarLayout = finder.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.artistRecycler = null;
    target.artistTopTxt = null;
    target.artistImage = null;
    target.artistImagetxt = null;
    target.artistImageLayout = null;
    target.emptyView = null;
    target.loadingView = null;
    target.appBarLayout = null;

    imageLayout.setOnClickListener(null);
    imageLayout = null;

    this.target = null;
  }
}
