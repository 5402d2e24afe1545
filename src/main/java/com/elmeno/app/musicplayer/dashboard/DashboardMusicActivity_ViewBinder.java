package com.elmeno.app.musicplayer.dashboard;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Butter Knife view binder for DashboardMusicActivity; DashboardMusicActivity_ViewBinding binds
 * the fields.
 */
public final class DashboardMusicActivity_ViewBinder implements ViewBinder<DashboardMusicActivity> {
  @Override
  public Unbinder bind(Finder finder, DashboardMusicActivity target, Object source) {
    return new DashboardMusicActivity_ViewBinding<>(target, finder, source);
  }
}
