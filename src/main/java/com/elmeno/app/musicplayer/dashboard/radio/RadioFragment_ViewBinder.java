/*
 * Butter Knife view binder for RadioFragment; bind creates a RadioFragmentUnbinder from the target
 * fragment, finder and source view.
 */
package com.elmeno.app.musicplayer.dashboard.radio;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RadioFragment_ViewBinder implements ViewBinder<RadioFragment> {
  @Override
  public Unbinder bind(Finder finder, RadioFragment target, Object source) {
    return new RadioFragmentUnbinder<>(target, finder, source);
  }
}
