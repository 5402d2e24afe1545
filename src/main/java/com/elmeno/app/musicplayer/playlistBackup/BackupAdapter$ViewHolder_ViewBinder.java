/*
 * Lets ButterKnife bind a BackupAdapter.ViewHolder by building a
 * BackupAdapter_ViewHolder_ViewBinding over the row's source and returning it as the Unbinder.
 */
package com.elmeno.app.musicplayer.playlistBackup;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BackupAdapter$ViewHolder_ViewBinder implements ViewBinder<BackupAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, BackupAdapter.ViewHolder target, Object source) {
    return new BackupAdapter_ViewHolder_ViewBinding<>(target, finder, source);
  }
}
