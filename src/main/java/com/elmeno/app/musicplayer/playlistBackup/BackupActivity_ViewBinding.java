/*
 * Finds the backup screen's recycler view, button, toolbar and root layout in source by id and
 * stores them in the activity's fields. unbind sets those fields and the kept target to null, so
 * the activity no longer holds the views.
 */
package com.elmeno.app.musicplayer.playlistBackup;

import android.support.v7.widget.Toolbar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.utils.ui.GMButton;
import com.elmeno.app.musicplayer.utils.ui.GMRecyclerView;

/**
 * Assigns the backup screen's views; unbind clears them.
 */
public class BackupActivity_ViewBinding<T extends BackupActivity> implements Unbinder {
  protected T target;

  public BackupActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup throws when the id is absent from the layout or the view is not of the given
    // class. The quoted field name is used in that error message.
    target.backupRecyclerView = finder.findRequiredViewAsType(source, R.id.backup_recyclerView, "field 'backupRecyclerView'", GMRecyclerView.class);
    target.backupButton = finder.findRequiredViewAsType(source, R.id.backup_button, "field 'backupButton'", GMButton.class);
    target.backupToolbar = finder.findRequiredViewAsType(source, R.id.backup_toolbar, "field 'backupToolbar'", Toolbar.class);
    target.activityBackup = finder.findRequiredViewAsType(source, R.id.activity_backup, "field 'activityBackup'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backupRecyclerView = null;
    target.backupButton = null;
    target.backupToolbar = null;
    target.activityBackup = null;

    this.target = null;
  }
}
