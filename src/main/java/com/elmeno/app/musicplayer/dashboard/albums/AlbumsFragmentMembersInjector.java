/*
 * Dagger members injector for AlbumsFragment. The providers are stored once at construction, and
 * each injectMembers call asks all three providers for a value again. create is only a factory
 * that hands back a new injector.
 */
package com.elmeno.app.musicplayer.dashboard.albums;

import com.elmeno.app.musicplayer.core.imageloader.ImageLoader;
import com.elmeno.app.musicplayer.dashboard.album.AlbumPresenter;
import com.elmeno.app.musicplayer.utils.RxBus;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the presenter, eventBus and imageLoader fields of an AlbumsFragment from the three
 * providers given at construction.
 */
public final class AlbumsFragmentMembersInjector implements MembersInjector<AlbumsFragment> {
  private final Provider<AlbumPresenter> albumPresenterProvider;
  private final Provider<RxBus> eventBusProvider;
  private final Provider<ImageLoader> imageLoaderProvider;

  public AlbumsFragmentMembersInjector(
      Provider<AlbumPresenter> albumPresenterProvider,
      Provider<RxBus> eventBusProvider,
      Provider<ImageLoader> imageLoaderProvider) {
    // These asserts run only when JVM assertions are enabled, so a null provider may otherwise
    // slip through until injectMembers calls get on it.
    assert albumPresenterProvider != null;
    this.albumPresenterProvider = albumPresenterProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  public static MembersInjector<AlbumsFragment> create(
      Provider<AlbumPresenter> albumPresenterProvider,
      Provider<RxBus> eventBusProvider,
      Provider<ImageLoader> imageLoaderProvider) {
    return new AlbumsFragmentMembersInjector(
        albumPresenterProvider, eventBusProvider, imageLoaderProvider);
  }

  @Override
  public void injectMembers(AlbumsFragment instance) {
    // A null fragment is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = albumPresenterProvider.get();
    instance.eventBus = eventBusProvider.get();
    instance.imageLoader = imageLoaderProvider.get();
  }
}
