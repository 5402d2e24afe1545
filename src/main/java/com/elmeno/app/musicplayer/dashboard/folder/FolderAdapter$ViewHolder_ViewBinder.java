/*
 * Supplies the binder for a folder list row: bind builds a FolderViewHolderUnbinder, whose
 * constructor fills the holder's view fields, and returns it so those fields can be cleared later.
 */
package com.elmeno.app.musicplayer.dashboard.folder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FolderAdapter$ViewHolder_ViewBinder implements ViewBinder<FolderAdapter.ViewHolder> {
  @Override
  /** Simple ViewBinding which simply instantiate the "Unbinder" class */
  public Unbinder bind(Finder finder, FolderAdapter.ViewHolder target, Object source) {
    return new FolderViewHolderUnbinder<>(target, finder, source);
  }
}
