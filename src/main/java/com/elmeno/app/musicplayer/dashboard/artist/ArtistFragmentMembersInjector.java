/*
 * Dagger members injector for ArtistFragment, storing three providers and pulling a fresh value
 * from each one every time injectMembers runs. create only builds a new injector from the same
 * providers.
 */
package com.elmeno.app.musicplayer.dashboard.artist;

import com.elmeno.app.musicplayer.core.imageloader.ImageLoader;
import com.elmeno.app.musicplayer.dashboard.album.AlbumPresenter;
import com.elmeno.app.musicplayer.utils.RxBus;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets albumPresenter, eventBus and imageLoader on an ArtistFragment. Those fields are not
 * private, so this injector can assign them directly.
 */
public final class ArtistFragmentMembersInjector implements MembersInjector<ArtistFragment> {
  private final Provider<AlbumPresenter> albumPresenterProvider;
  private final Provider<RxBus> eventBusProvider;
  private final Provider<ImageLoader> imageLoaderProvider;

  public ArtistFragmentMembersInjector(
      Provider<AlbumPresenter> albumPresenterProvider,
      Provider<RxBus> eventBusProvider,
      Provider<ImageLoader> imageLoaderProvider) {
    // The assertions are checked only with JVM assertions enabled, so a null provider may
    // otherwise surface only when get is called in injectMembers.
    assert albumPresenterProvider != null;
    this.albumPresenterProvider = albumPresenterProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  public static MembersInjector<ArtistFragment> create(
      Provider<AlbumPresenter> albumPresenterProvider,
      Provider<RxBus> eventBusProvider,
      Provider<ImageLoader> imageLoaderProvider) {
    return new ArtistFragmentMembersInjector(
        albumPresenterProvider, eventBusProvider, imageLoaderProvider);
  }

  @Override
  public void injectMembers(ArtistFragment instance) {
    // A null fragment throws before any provider is consulted, so no provider get runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.albumPresenter = albumPresenterProvider.get();
    instance.eventBus = eventBusProvider.get();
    instance.imageLoader = imageLoaderProvider.get();
  }
}
