/*
 * Fills the eight view fields of a MusicListAdapter.ViewHolder from the source view through
 * ButterKnife's Finder, and nulls them again on unbind. Every lookup is optional, so a field stays
 * null when the inflated row has no view with that id. Code that uses the holder must null-check a
 * field before touching it. The target is held only between construction and the single allowed
 * unbind.
 */
package com.elmeno.app.musicplayer.dashboard.song;

import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.utils.ui.GMImageView;
import com.elmeno.app.musicplayer.utils.ui.GMTextView;

public class MusicListViewHolderBinding<T extends MusicListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public MusicListViewHolderBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Lookups are independent of each other, so a missing id affects only its own field and the
    // rest still bind.
    target.musicImage = finder.findOptionalViewAsType(source, R.id.musicImage, "field 'musicImage'", GMImageView.class);
    target.musicPlayingImage = finder.findOptionalViewAsType(source, R.id.musicPlayingImage, "field 'musicPlayingImage'", GMImageView.class);
    target.musicText = finder.findOptionalViewAsType(source, R.id.musicText, "field 'musicText'", GMTextView.class);
    target.musicTimeText = finder.findOptionalViewAsType(source, R.id.musicTimeText, "field 'musicTimeText'", GMTextView.class);
    target.musicBitRate = finder.findOptionalViewAsType(source, R.id.musicBitRate, "field 'musicBitRate'", GMTextView.class);
    target.musicItem = finder.findOptionalViewAsType(source, R.id.musicItem, "field 'musicItem'", RelativeLayout.class);
    target.musicArtistText = finder.findOptionalViewAsType(source, R.id.musicArtistText, "field 'musicArtistText'",
        GMTextView.class);
    target.musicProperties = finder.findOptionalViewAsType(source, R.id.musicProperties, "field 'musicProperties'",
        GMImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because the target reference is cleared at the end of the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.musicImage = null;
    target.musicPlayingImage = null;
    target.musicText = null;
    target.musicTimeText = null;
    target.musicBitRate = null;
    target.musicItem = null;
    target.musicArtistText = null;
    target.musicProperties = null;

    this.target = null;
  }
}
