/*
 * Binds CutterActivity's views by creating a CutterActivity_ViewBinding for the target and
 * returning it as the Unbinder.
 */
package com.elmeno.app.musicplayer.audiocutter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CutterActivity_ViewBinder implements ViewBinder<CutterActivity> {
  @Override
  public Unbinder bind(Finder finder, CutterActivity target, Object source) {
    return new CutterActivity_ViewBinding<>(target, finder, source);
  }
}
