/*
 * Binds PlayerRecylerAdapter row holders for ButterKnife; each bind call returns a new
 * PlayerItemBinding, built from the target, finder and source, as its Unbinder.
 */
package com.elmeno.app.musicplayer.base;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PlayerRecylerAdapter$ViewHolder_ViewBinder implements ViewBinder<PlayerRecylerAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, PlayerRecylerAdapter.ViewHolder target, Object source) {
    return new PlayerItemBinding<>(target, finder, source);
  }
}
