/*
 * Binds and clears TimerActivity's view fields. The constructor looks up each view by its layout
 * id and stores it in the matching field; findRequiredViewAsType fails if a view is missing or has
 * another type. unbind sets every field it filled back to null, then clears its own target, so a
 * second unbind throws IllegalStateException.
 */
package com.elmeno.app.musicplayer.sleeptimer;

import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.musicplayer.R;

public class TimerActivityUnbinder<T extends TimerActivity> implements Unbinder {
  protected T target;

  public TimerActivityUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.toolbar = finder.findRequiredViewAsType(source, R.id.timerToolbar, "field 'toolbar'", Toolbar.class);
    target.customButton = finder.findRequiredViewAsType(source, R.id.customButton, "field 'customButton'", RadioButton.class);
    target.timerTxt = finder.findRequiredViewAsType(source, R.id.timerTxt, "field 'timerTxt'", TextView.class);
    target.timerRadioGroup = finder.findRequiredViewAsType(source, R.id.timerRadioGroup, "field 'timerRadioGroup'", RadioGroup.class);
    target.activityTimer = finder.findRequiredViewAsType(source, R.id.activity_timer, "field 'activityTimer'", LinearLayout.class);
    target.time_remaining_view = finder.findRequiredViewAsType(source, R.id.time_remaining_view, "field 'time_remaining_view'", TextView.class);
    target.cancelTimerButton = finder.findRequiredViewAsType(source, R.id.cancel_timer_button, "field 'cancelTimerButton'", Button.class);
    target.timerLayout = finder.findRequiredViewAsType(source, R.id.timer_layout, "field 'timerLayout'", LinearLayout.class);
    target.radioLayout = finder.findRequiredViewAsType(source, R.id.radioLayout, "field 'radioLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Copies the field to a local, so the null check and the clearing act on the same target.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.customButton = null;
    target.timerTxt = null;
    target.timerRadioGroup = null;
    target.activityTimer = null;
    target.time_remaining_view = null;
    target.cancelTimerButton = null;
    target.timerLayout = null;
    target.radioLayout = null;

    this.target = null;
  }
}
