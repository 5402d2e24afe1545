/*
 * Binds and releases the six music views declared on a GenreAdapter. The constructor looks up each
 * id in source through the Finder and stores the typed view directly in the target's fields.
 * unbind later sets those fields to null and drops the target reference. An instance can be
 * unbound only once: a second call finds target null and throws IllegalStateException.
 */
package com.elmeno.app.musicplayer.dashboard.genre;

import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.utils.ui.GMImageView;
import com.elmeno.app.musicplayer.utils.ui.GMTextView;

public class GenreAdapterUnbinder<T extends GenreAdapter> implements Unbinder {
  protected T target;

  public GenreAdapterUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view has a different
    // type; the quoted field name appears in that error.
    target.musicImage = finder.findRequiredViewAsType(source, R.id.musicImage, "field 'musicImage'", GMImageView.class
        );
    target.playlistPlayButton = finder.findRequiredViewAsType(source, R.id.playlistPlayButton,
        "field 'playlistPlayButton'", GMImageView.class);
    target.musicProperties = finder.findRequiredViewAsType(source, R.id.musicProperties, "field 'musicProperties'",
        GMImageView.class);
    target.musicText = finder.findRequiredViewAsType(source, R.id.musicText, "field 'musicText'", GMTextView.class);
    target.musicArtistText = finder.findRequiredViewAsType(source, R.id.musicArtistText, "field 'musicArtistText'",
        GMTextView.class);
    target.musicItem = finder.findRequiredViewAsType(source, R.id.musicItem, "field 'musicItem'", RelativeLayout.class
        );
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.musicImage = null;
    target.playlistPlayButton = null;
    target.musicProperties = null;
    target.musicText = null;
    target.musicArtistText = null;
    target.musicItem = null;

    this.target = null;
  }
}
