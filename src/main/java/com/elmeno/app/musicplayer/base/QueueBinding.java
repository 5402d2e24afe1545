/*
 * Wires seven QueueAdapter.ViewHolder fields to their views when constructed: the drag handle, two
 * images, three text views and the row layout. unbind sets each one back to null. The constructor
 * and unbind touch the same fields, so adding a view to the holder means changing both.
 */
package com.elmeno.app.musicplayer.base;

import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.utils.ui.GMImageView;
import com.elmeno.app.musicplayer.utils.ui.GMTextView;

public class QueueBinding<T extends QueueAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public QueueBinding(T target, butterknife.internal.Finder source, Object object) {
    this.target = target;

    // Each lookup throws IllegalStateException if the row has no view with this id or the view has
    // a different class, so one missing view stops the whole binding.
    target.dragImage = source.findRequiredViewAsType(object, R.id.dragImage, "field 'dragImage'", GMImageView.class);
    target.musicImage = source.findRequiredViewAsType(object, R.id.musicImage, "field 'musicImage'", GMImageView.class);
    target.musicText = source.findRequiredViewAsType(object, R.id.musicText, "field 'musicText'", GMTextView.class);
    target.musicArtistText = source.findRequiredViewAsType(object, R.id.musicArtistText, "field 'musicArtistText'", GMTextView.class);
    target.musicTimeText = source.findRequiredViewAsType(object, R.id.musicTimeText, "field 'musicTimeText'", GMTextView.class);
    target.musicPlayingImage = source.findRequiredViewAsType(object, R.id.musicPlayingImage, "field 'musicPlayingImage'", GMImageView.class);
    target.musicItem = source.findRequiredViewAsType(object, R.id.musicItem, "field 'musicItem'", RelativeLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; this throws instead of silently clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing every field stops a holder that outlives its row from keeping those views
    // reachable.
    target.dragImage = null;
    target.musicImage = null;
    target.musicText = null;
    target.musicArtistText = null;
    target.musicTimeText = null;
    target.musicPlayingImage = null;
    target.musicItem = null;

    // Dropping target is what makes a second unbind call fail at the check above.
    this.target = null;
  }
}
