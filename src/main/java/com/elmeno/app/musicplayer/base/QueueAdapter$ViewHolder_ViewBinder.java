/*
 * Binds QueueAdapter row holders for ButterKnife; each bind call returns a new QueueBinding, made
 * from the target, finder and source, as the Unbinder.
 */
package com.elmeno.app.musicplayer.base;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class QueueAdapter$ViewHolder_ViewBinder implements ViewBinder<QueueAdapter.ViewHolder> {
  @Override
  public Unbinder bind(Finder finder, QueueAdapter.ViewHolder target, Object source) {
    return new QueueBinding<>(target, finder, source);
  }
}
