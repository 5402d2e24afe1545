/*
 * Connects ButterKnife's binding step to TimerActivity by returning an unbinder that has already
 * filled its view fields.
 */
package com.elmeno.app.musicplayer.sleeptimer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TimerActivity_ViewBinder implements ViewBinder<TimerActivity> {
  @Override public Unbinder bind(Finder finder, TimerActivity target, Object source) {
    return new TimerActivityUnbinder<>(target, finder, source);
  }
}
