/*
 * Connects a folder row ViewHolder to the seven views of its item layout. The constructor looks
 * each one up in the source by id and assigns it to the holder's field with the expected type.
 * unbind later nulls all seven fields and drops the holder. The target field doubles as the state
 * flag: once it is null, any further unbind throws.
 */
package com.elmeno.app.musicplayer.dashboard.folder;

import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.utils.ui.GMImageView;
import com.elmeno.app.musicplayer.utils.ui.GMTextView;

public class FolderViewHolderUnbinder<T extends FolderAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public FolderViewHolderUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    // The string names the field in the lookup's error if the view is missing or has another type.
    target.playlistPlayButton = finder.findRequiredViewAsType(source, R.id.playlistPlayButton, "field 'playlistPlayButton'", GMImageView.class);
    target.musicImage = finder.findRequiredViewAsType(source, R.id.musicImage, "field 'musicImage'", GMImageView.class);
    target.musicProperties = finder.findRequiredViewAsType(source, R.id.musicProperties, "field 'musicProperties'", GMImageView.class);
    target.musicText = finder.findRequiredViewAsType(source, R.id.musicText, "field 'musicText'", GMTextView.class);
    target.musicArtistText = finder.findRequiredViewAsType(source, R.id.musicArtistText, "field 'musicArtistText'", GMTextView.class);
    target.musicGridProperties = finder.findRequiredViewAsType(source, R.id.musicGridProperties, "field 'musicGridProperties'", RelativeLayout.class);
    target.musicItem = finder.findRequiredViewAsType(source, R.id.musicItem, "field 'musicItem'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.playlistPlayButton = null;
    target.musicImage = null;
    target.musicProperties = null;
    target.musicText = null;
    target.musicArtistText = null;
    target.musicGridProperties = null;
    target.musicItem = null;

    this.target = null;
  }
}
