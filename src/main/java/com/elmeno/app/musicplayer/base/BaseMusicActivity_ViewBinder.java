/*
 * Binds a BaseMusicActivity for ButterKnife: each bind call returns a new BaseActivityBinder,
 * built from target, finder and source, as the Unbinder.
 */
package com.elmeno.app.musicplayer.base;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BaseMusicActivity_ViewBinder implements ViewBinder<BaseMusicActivity> {
  @Override
  public Unbinder bind(Finder finder, BaseMusicActivity target, Object source) {
    return new BaseActivityBinder<>(target, finder, source);
  }
}
