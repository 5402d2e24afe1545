/*
 * Butter Knife binder for the adapter's row holder: bind delegates to ViewHolderUnbinder, which
 * assigns the four row views and clears them again on unbind.
 */
package com.elmeno.app.musicplayer.cutterlist;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CutterListAdapter$ViewHolder_ViewBinder implements ViewBinder<CutterListAdapter.ViewHolder> {
  @Override public Unbinder bind(Finder finder,
      CutterListAdapter.ViewHolder target, Object source) {
    return new ViewHolderUnbinder<>(target, finder, source);
  }
}
