/*
 * Binds and clears SetTimerActivity's close button. The constructor looks the view up by id and
 * stores it in closeTimer, and unbind sets it back to null. A second unbind throws
 * IllegalStateException.
 */
package com.elmeno.app.musicplayer.sleeptimer;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.musicplayer.R;

public class SetTimerActivityUnbinder<T extends SetTimerActivity> implements Unbinder {
  protected T target;

  public SetTimerActivityUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.closeTimer = finder.findRequiredViewAsType(source, R.id.close_timer, "field 'closeTimer'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.closeTimer = null;

    this.target = null;
  }
}
