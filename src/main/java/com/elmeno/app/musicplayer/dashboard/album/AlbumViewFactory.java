/*
 * Supplies the fragment held by an AlbumModule through Dagger's Factory interface; get() calls
 * provideView() each time and throws if it returns null.
 */
package com.elmeno.app.musicplayer.dashboard.album;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AlbumViewFactory implements Factory<BaseAlbumFragment> {
  private final AlbumModule module;

  public AlbumViewFactory(AlbumModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public BaseAlbumFragment get() {
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BaseAlbumFragment> create(AlbumModule module) {
    return new AlbumViewFactory(module);
  }
}
