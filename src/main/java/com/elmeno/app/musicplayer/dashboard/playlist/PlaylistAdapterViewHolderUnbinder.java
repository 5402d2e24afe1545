/*
 * Finds each row view by id, stores it on the given holder, and clears them all on unbind. Only
 * musicText and musicItem are required. The other seven fields are looked up as optional and may
 * be left null, which is why PlaylistAdapter checks them before use.
 */
package com.elmeno.app.musicplayer.dashboard.playlist;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.utils.ui.GMImageView;
import com.elmeno.app.musicplayer.utils.ui.GMTextView;

public class PlaylistAdapterViewHolderUnbinder<T extends PlaylistAdapter.ViewHolder> implements Unbinder {
  /**
   * Non-null from construction until unbind, which sets it to null.
   */
  protected T target;

  public PlaylistAdapterViewHolderUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    // A required lookup throws when its id is missing or the view has the wrong type, and the
    // string names the field in that error. An optional lookup just returns null.
    target.musicImage = finder.findOptionalViewAsType(source, R.id.musicImage, "field 'musicImage'", GMImageView.class);
    target.musicText = finder.findRequiredViewAsType(source, R.id.musicText, "field 'musicText'", GMTextView.class
    );
    target.musicItem = finder.findRequiredViewAsType(source, R.id.musicItem, "field 'musicItem'", RelativeLayout.class
    );
    target.playlistPlayButton = finder.findOptionalViewAsType(source, R.id.playlistPlayButton, "field 'playlistPlayButton'", GMImageView.class
    );
    target.playAllImage = finder.findOptionalViewAsType(source, R.id.playAllImage, "field 'playAllImage'", GMImageView.class
    );
    target.playAll = finder.findOptionalViewAsType(source, R.id.playAll, "field 'playAll'", TextView.class
    );
    target.playAllLayout = finder.findOptionalViewAsType(source, R.id.playAllLayout, "field 'playAllLayout'", LinearLayout.class
    );
    target.musicProperties = finder.findOptionalViewAsType(source, R.id.musicProperties, "field 'musicProperties'", GMImageView.class
    );
    target.musicArtistText = finder.findOptionalViewAsType(source, R.id.musicArtistText, "field 'musicArtistText'", GMTextView.class
    );
  }

  @Override public void unbind() {
    T target = this.target;
    // Unbinding twice is an error rather than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.musicImage = null;
    target.musicText = null;
    target.musicItem = null;
    target.playlistPlayButton = null;
    target.playAllImage = null;
    target.playAll = null;
    target.playAllLayout = null;
    target.musicProperties = null;
    target.musicArtistText = null;

    this.target = null;
  }
}
