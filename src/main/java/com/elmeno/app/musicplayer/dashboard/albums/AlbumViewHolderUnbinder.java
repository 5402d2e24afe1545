/*
 * Attaches the six views of an album list item to the fields of an AlbumAdapter.ViewHolder, and
 * later detaches them. The constructor looks up each view by id in source through the Finder, and
 * the lookup fails if the view is missing or has another type. unbind nulls those same fields and
 * then drops the target.
 */
package com.elmeno.app.musicplayer.dashboard.albums;

import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.utils.ui.GMImageView;
import com.elmeno.app.musicplayer.utils.ui.GMTextView;

public class AlbumViewHolderUnbinder<T extends AlbumAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public AlbumViewHolderUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.musicImage = finder.findRequiredViewAsType(source, R.id.musicImage, "field 'musicImage'", GMImageView.class);
    target.playlistPlayButton = finder.findRequiredViewAsType(source, R.id.playlistPlayButton, "field 'playlistPlayButton'", GMImageView.class);
    target.musicProperties = finder.findRequiredViewAsType(source, R.id.musicProperties, "field 'musicProperties'", GMImageView.class);
    target.musicText = finder.findRequiredViewAsType(source, R.id.musicText, "field 'musicText'", GMTextView.class);
    target.musicArtistText = finder.findRequiredViewAsType(source, R.id.musicArtistText, "field 'musicArtistText'", GMTextView.class);
    target.musicItem = finder.findRequiredViewAsType(source, R.id.musicItem, "field 'musicItem'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.musicImage = null;
    target.playlistPlayButton = null;
    target.musicProperties = null;
    target.musicText = null;
    target.musicArtistText = null;
    target.musicItem = null;

    // Clearing the reference last is what makes a later unbind call hit the check above.
    this.target = null;
  }
}
