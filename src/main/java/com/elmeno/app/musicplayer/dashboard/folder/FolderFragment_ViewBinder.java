/*
 * Supplies FolderFragment's binder: bind builds a FolderFragmentUnbinder, which fills the
 * fragment's view fields, and returns it so they can be cleared later.
 */
package com.elmeno.app.musicplayer.dashboard.folder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FolderFragment_ViewBinder implements ViewBinder<FolderFragment> {
  @Override
  /** Simple ViewBinding which simply instantiate the "Unbinder" class */
  public Unbinder bind(Finder finder, FolderFragment target, Object source) {
    return new FolderFragmentUnbinder<>(target, finder, source);
  }
}
