/*
 * Binds one inner song row's five views to its holder in the constructor and sets them back to
 * null in unbind. unbind may run only once per instance: the first call clears target, and any
 * further call throws.
 */
package com.elmeno.app.musicplayer.artistdetail;

import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.utils.ui.GMImageView;
import com.elmeno.app.musicplayer.utils.ui.GMTextView;

public class ArtistDetailInnerViewHolder_Unbinder<T extends ArtistDetailInnerAdapter.ViewHolder>
    implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings were already cleared.
   */
  protected T target;

  public ArtistDetailInnerViewHolder_Unbinder(T target, Finder finder,
      Object source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row or the view has another type.
    target.songImage = finder.findRequiredViewAsType(source, R.id.songImage, "field 'songImage'", GMImageView.class);
    target.songName = finder.findRequiredViewAsType(source, R.id.songName, "field 'songName'", GMTextView.class);
    target.musicTimeText = finder.findRequiredViewAsType(source, R.id.musicTimeText, "field 'musicTimeText'", GMTextView.class);
    target.albumSongLayout = finder.findRequiredViewAsType(source, R.id.albumSongLayout, "field 'albumSongLayout'", RelativeLayout.class);
    target.songCount = finder.findRequiredViewAsType(source, R.id.songCount, "field 'songCount'", GMTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind raises IllegalStateException instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.songImage = null;
    target.songName = null;
    target.musicTimeText = null;
    target.albumSongLayout = null;
    target.songCount = null;

    // Dropping the reference frees the holder and makes the check above catch any later call.
    this.target = null;
  }
}
