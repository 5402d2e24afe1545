/*
 * Butter Knife binder for the activity: bind builds an unbinder whose constructor does the view
 * lookups, and returns it so the views can be cleared later.
 */
package com.elmeno.app.musicplayer.cutterlist;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CutterListActivity_ViewBinder implements ViewBinder<CutterListActivity> {
  @Override public Unbinder bind(Finder finder,
      CutterListActivity target, Object source) {
    return new CutterListActivityUnbinder<>(target, finder, source);
  }
}
