/*
 * Fills and later clears the five view fields of a SongChooserAdapter row holder. The constructor
 * looks each view up by id in the row and assigns it in turn, and unbind nulls all five and drops
 * the holder reference.
 */
package com.elmeno.app.musicplayer.tabDialog;

import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.refactor.library.SmoothCheckBox;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.utils.ui.GMImageView;
import com.elmeno.app.musicplayer.utils.ui.GMTextView;

public class SongViewHolderUnbinder<T extends SongChooserAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public SongViewHolderUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    // Lookups run in order and a missing view throws at once, so fields assigned before the
    // failing one stay set.
    target.musicImage = finder.findRequiredViewAsType(source, R.id.musicImage, "field 'musicImage'", GMImageView.class);
    target.musicText = finder.findRequiredViewAsType(source, R.id.musicText, "field 'musicText'", GMTextView.class);
    target.songlistDialogCheckbox = finder.findRequiredViewAsType(source, R.id.songlistDialogCheckbox, "field 'songlistDialogCheckbox'", SmoothCheckBox.class);
    target.playlistDialogLayout = finder.findRequiredViewAsType(source, R.id.playlistDialogLayout, "field 'playlistDialogLayout'", RelativeLayout.class);
    target.playlistSongNumber = finder.findRequiredViewAsType(source, R.id.playlistSongNumber, "field 'playlistSongNumber'", GMTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.musicImage = null;
    target.musicText = null;
    target.songlistDialogCheckbox = null;
    target.playlistDialogLayout = null;
    target.playlistSongNumber = null;

    this.target = null;
  }
}
