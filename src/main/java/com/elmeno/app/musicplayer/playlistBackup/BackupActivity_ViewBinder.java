/*
 * Tells ButterKnife how to bind BackupActivity by building a BackupActivity_ViewBinding for the
 * target and source and returning it as the Unbinder.
 */
package com.elmeno.app.musicplayer.playlistBackup;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BackupActivity_ViewBinder implements ViewBinder<BackupActivity> {
  @Override
  public Unbinder bind(Finder finder, BackupActivity target, Object source) {
    return new BackupActivity_ViewBinding<>(target, finder, source);
  }
}
