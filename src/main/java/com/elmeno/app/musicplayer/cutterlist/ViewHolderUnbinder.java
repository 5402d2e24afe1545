/*
 * Fills and clears the four view fields of a cutter list row. The constructor finds each view by
 * id in source and casts it to the expected type, failing when a view is missing. unbind sets the
 * fields back to null and drops its holder reference, so it may run only once.
 */
package com.elmeno.app.musicplayer.cutterlist;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.utils.swipe.SwipeLayout;
import com.elmeno.app.musicplayer.utils.ui.GMImageView;
import com.elmeno.app.musicplayer.utils.ui.GMTextView;

public class ViewHolderUnbinder<T extends CutterListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public ViewHolderUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    // The quoted name appears in the error when this view is not found.
    target.musicImage = finder.findRequiredViewAsType(source, R.id.musicCImage, "field 'musicImage'", GMImageView.class);
    target.musicText = finder.findRequiredViewAsType(source, R.id.musicCText, "field 'musicText'", GMTextView.class);
    target.musicArtistText = finder.findRequiredViewAsType(source, R.id.musicCArtistText, "field 'musicArtistText'", GMTextView.class);
    target.swipeLayout = finder.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", SwipeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a repeated call because the first unbind set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.musicImage = null;
    target.musicText = null;
    target.musicArtistText = null;
    target.swipeLayout = null;

    // Clearing target marks this unbinder as spent.
    this.target = null;
  }
}
