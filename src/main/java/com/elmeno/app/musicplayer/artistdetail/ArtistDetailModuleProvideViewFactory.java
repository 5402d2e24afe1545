/*
 * Returns the view stored in ArtistDetailModule on each get, and throws NullPointerException when
 * that view is null.
 */
package com.elmeno.app.musicplayer.artistdetail;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ArtistDetailModuleProvideViewFactory implements Factory<ArtistDetailView> {
  private final ArtistDetailModule module;

  public ArtistDetailModuleProvideViewFactory(ArtistDetailModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ArtistDetailView get() {
    // The module's view is checked on every call, not only at construction.
    return Preconditions.checkNotNull(
        module.getModule(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ArtistDetailView> create(ArtistDetailModule module) {
    return new ArtistDetailModuleProvideViewFactory(module);
  }
}
