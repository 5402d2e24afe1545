/*
 * Looks up four views of a PlayerRecylerAdapter.ViewHolder by resource id when it is constructed
 * and stores them in the holder's fields. unbind later clears those fields, following
 * ButterKnife's Unbinder contract.
 */
package com.elmeno.app.musicplayer.base;

import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.utils.ui.GMImageView;
import com.elmeno.app.musicplayer.utils.ui.GMTextView;

public class PlayerItemBinding<T extends PlayerRecylerAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public PlayerItemBinding(T target, butterknife.internal.Finder source, Object object) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException that names the field when the id is not
    // found or the view is not of the requested type.
    target.musicImage = source.findRequiredViewAsType(object, R.id.musicImage, "field 'musicImage'", GMImageView.class);
    target.musicImage1 = source.findRequiredViewAsType(object, R.id.musicImage1, "field 'musicImage1'", GMImageView.class);
    target.musicArtisName = source.findRequiredViewAsType(object, R.id.musicArtisName, "field 'musicArtisName'", GMTextView.class);
    target.corouselLayout = source.findRequiredViewAsType(object, R.id.corouselLayout, "field 'corouselLayout'", RelativeLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // unbind may succeed only once, because target is cleared at its end; a second call always
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.musicImage = null;
    target.musicImage1 = null;
    target.musicArtisName = null;
    target.corouselLayout = null;

    this.target = null;
  }
}
