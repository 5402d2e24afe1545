/*
 * Finds one backup row's layout, name text and checkbox in source by id and stores them in the
 * view holder's fields. unbind sets those fields and the kept target to null.
 */
package com.elmeno.app.musicplayer.playlistBackup;

import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.refactor.library.SmoothCheckBox;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.utils.ui.GMTextView;

/**
 * Assigns a backup row's views; unbind clears them.
 */
public class BackupAdapter_ViewHolder_ViewBinding<T extends BackupAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public BackupAdapter_ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup throws when the id is missing from the row layout or the view has another class,
    // naming the field in the error.
    target.playlistLayout = finder.findRequiredViewAsType(source, R.id.playlist_layout, "field 'playlistLayout'", RelativeLayout.class);
    target.playlistName = finder.findRequiredViewAsType(source, R.id.playlist_name, "field 'playlistName'", GMTextView.class);
    target.playlistCheckbox = finder.findRequiredViewAsType(source, R.id.playlist_checkbox, "field 'playlistCheckbox'", SmoothCheckBox.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice fails here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.playlistLayout = null;
    target.playlistName = null;
    target.playlistCheckbox = null;

    this.target = null;
  }
}
