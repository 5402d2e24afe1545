package com.elmeno.app.musicplayer.cutterlist;

import butterknife.Unbinder;

/**
 * Builds an unbinder whose constructor binds the holder's four view fields.
 */
public final class CutterListAdapter$ViewHolder_ViewBinder implements butterknife.a.c_2<CutterListAdapter.ViewHolder> {
  @Override public Unbinder a(butterknife.a.b_2 finder,
      CutterListAdapter.ViewHolder target, Object source) {
    return new ViewHolderUnbinder<>(target, finder, source);
  }
}
