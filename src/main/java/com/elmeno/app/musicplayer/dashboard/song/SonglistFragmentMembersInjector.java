/*
 * Injects the three @Inject fields of SonglistFragment from Dagger providers. create stores the
 * presenter, event bus and image-loader providers. Each injectMembers call then asks every
 * provider once and writes the results into songPresenter, eventBus and musicLoader.
 */
package com.elmeno.app.musicplayer.dashboard.song;

import com.elmeno.app.musicplayer.core.imageloader.ImageLoader;
import com.elmeno.app.musicplayer.dashboard.album.AlbumPresenter;
import com.elmeno.app.musicplayer.utils.RxBus;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SonglistFragmentMembersInjector implements MembersInjector<SonglistFragment> {
  private final Provider<AlbumPresenter> presenterProvider;

  private final Provider<RxBus> eventBusProvider;

  private final Provider<ImageLoader> musicLoaderProvider;

  public SonglistFragmentMembersInjector(
      Provider<AlbumPresenter> presenterProvider,
      Provider<RxBus> eventBusProvider,
      Provider<ImageLoader> musicLoaderProvider) {
    // These asserts are checked only when the JVM has assertions enabled; otherwise a null
    // provider is stored as it is.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
    assert musicLoaderProvider != null;
    this.musicLoaderProvider = musicLoaderProvider;
  }

  public static MembersInjector<SonglistFragment> create(
      Provider<AlbumPresenter> presenterProvider,
      Provider<RxBus> eventBusProvider,
      Provider<ImageLoader> musicLoaderProvider) {
    return new SonglistFragmentMembersInjector(
        presenterProvider, eventBusProvider, musicLoaderProvider);
  }

  @Override
  public void injectMembers(SonglistFragment instance) {
    // A null fragment is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.songPresenter = presenterProvider.get();
    instance.eventBus = eventBusProvider.get();
    instance.musicLoader = musicLoaderProvider.get();
  }
}
