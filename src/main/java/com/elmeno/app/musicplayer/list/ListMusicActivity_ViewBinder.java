/*
 * Binds ListMusicActivity's views for ButterKnife by creating a ListMusicActivity_ViewBinding,
 * which is returned as the Unbinder that later releases them.
 */
package com.elmeno.app.musicplayer.list;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ListMusicActivity_ViewBinder implements ViewBinder<ListMusicActivity> {
  @Override public Unbinder bind(Finder finder, ListMusicActivity target, Object source) {
    return new ListMusicActivity_ViewBinding<>(target, finder, source);
  }
}
