package com.elmeno.app.musicplayer.cutterlist;

import butterknife.Unbinder;

/**
 * Builds an unbinder whose constructor binds the activity's view fields.
 */
public final class CutterListActivity_ViewBinder implements butterknife.a.c_2<CutterListActivity> {
  @Override public Unbinder a(butterknife.a.b_2 finder,
      CutterListActivity target, Object source) {
    return new CutterListActivityUnbinder<>(target, finder, source);
  }
}
