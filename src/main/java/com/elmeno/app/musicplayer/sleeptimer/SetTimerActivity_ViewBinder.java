/*
 * Connects ButterKnife's binding step to SetTimerActivity by returning an unbinder that has
 * already bound its close button.
 */
package com.elmeno.app.musicplayer.sleeptimer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SetTimerActivity_ViewBinder implements ViewBinder<SetTimerActivity> {
  @Override public Unbinder bind(Finder finder, SetTimerActivity target, Object source) {
    return new SetTimerActivityUnbinder<>(target, finder, source);
  }
}
