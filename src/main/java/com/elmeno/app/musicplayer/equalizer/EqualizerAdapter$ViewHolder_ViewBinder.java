/*
 * Binds an EqualizerAdapter.ViewHolder by creating an EqualizerViewHolderUnbinder, which looks up
 * the holder's text view in the given source and later clears it again.
 */
package com.elmeno.app.musicplayer.equalizer;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EqualizerAdapter$ViewHolder_ViewBinder implements ViewBinder<EqualizerAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, EqualizerAdapter.ViewHolder target, Object source) {
    return new EqualizerViewHolderUnbinder<>(target, finder, source);
  }
}
