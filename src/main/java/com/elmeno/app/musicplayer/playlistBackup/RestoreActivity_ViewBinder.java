/*
 * Tells ButterKnife how to bind RestoreActivity by building a RestoreActivity_ViewBinding for the
 * target and source and returning it as the Unbinder.
 */
package com.elmeno.app.musicplayer.playlistBackup;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RestoreActivity_ViewBinder implements ViewBinder<RestoreActivity> {
  @Override
  public Unbinder bind(Finder finder, RestoreActivity target, Object source) {
    return new RestoreActivity_ViewBinding<>(target, finder, source);
  }
}
