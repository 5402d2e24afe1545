/*
 * Fills three PlaylistChooserAdapter.ViewHolder fields, a checkbox and two text views, from the
 * row found by the Finder, and unbind clears them again.
 */
package com.elmeno.app.musicplayer.base;

import butterknife.Unbinder;

import cn.refactor.library.SmoothCheckBox;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.utils.ui.GMTextView;

public class PlaylistChooserBinding<T extends PlaylistChooserAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public PlaylistChooserBinding(T target, butterknife.internal.Finder source, Object object) {
    this.target = target;

    // A missing id or a wrong view class makes this throw IllegalStateException that names the
    // field.
    target.playlistDialogCheckbox = source.findRequiredViewAsType(object, R.id.playlistDialogCheckbox, "field 'playlistDialogCheckbox'", SmoothCheckBox.class);
    target.playlistDialogName = source.findRequiredViewAsType(object, R.id.playlistDialogName, "field 'playlistDialogName'", GMTextView.class);
    target.playlistSongNumber = source.findRequiredViewAsType(object, R.id.playlistSongNumber, "field 'playlistSongNumber'", GMTextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.playlistDialogCheckbox = null;
    target.playlistDialogName = null;
    target.playlistSongNumber = null;

    // After this the binding holds no reference to the holder, and the holder holds none to its
    // views.
    this.target = null;
  }
}
