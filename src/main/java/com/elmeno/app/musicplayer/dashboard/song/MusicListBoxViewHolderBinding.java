/*
 * Wires the row views of a MusicListBoxAdapter.ViewHolder by looking up five ids in the source
 * view through ButterKnife's Finder. Each lookup is required, so a row layout missing any of them
 * fails at bind time instead of leaving a null field. unbind clears the same five fields. The
 * binding holds the holder from construction until unbind, which may run only once.
 */
package com.elmeno.app.musicplayer.dashboard.song;

import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.utils.ui.GMImageView;
import com.elmeno.app.musicplayer.utils.ui.GMTextView;

public class MusicListBoxViewHolderBinding<T extends MusicListBoxAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public MusicListBoxViewHolderBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.musicImage = finder.findRequiredViewAsType(source, R.id.musicImage, "field 'musicImage'", GMImageView.class);
    target.musicProperties = finder.findRequiredViewAsType(source, R.id.musicProperties, "field 'musicProperties'",
        GMImageView.class);
    target.musicText = finder.findRequiredViewAsType(source, R.id.musicText, "field 'musicText'", GMTextView.class);
    target.musicArtistText = finder.findRequiredViewAsType(source, R.id.musicArtistText, "field 'musicArtistText'", GMTextView.class);
    target.musicItem = finder.findRequiredViewAsType(source, R.id.musicItem, "field 'musicItem'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and throws, because the first call clears it
    // as its last step.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.musicImage = null;
    target.musicProperties = null;
    target.musicText = null;
    target.musicArtistText = null;
    target.musicItem = null;

    this.target = null;
  }
}
