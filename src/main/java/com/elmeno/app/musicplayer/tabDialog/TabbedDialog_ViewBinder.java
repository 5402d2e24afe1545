/*
 * Binds a TabbedDialog by constructing a TabbedDialogUnbinder, which performs the view lookups;
 * the returned Unbinder clears them.
 */
package com.elmeno.app.musicplayer.tabDialog;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TabbedDialog_ViewBinder implements ViewBinder<TabbedDialog> {
  @Override public Unbinder bind(Finder finder, TabbedDialog target, Object source) {
    return new TabbedDialogUnbinder<>(target, finder, source);
  }
}
