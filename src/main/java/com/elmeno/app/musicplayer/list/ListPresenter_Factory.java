/*
 * Dagger factory for ListPresenter. create stores four providers, and each get() asks every
 * provider for a value and passes them to the ListPresenter constructor, so each call yields a new
 * presenter instance.
 */
package com.elmeno.app.musicplayer.list;

import com.elmeno.app.musicplayer.dashboard.MusicLibrary;
import com.elmeno.app.musicplayer.utils.RxBus;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new ListPresenter on every get() from the view, loader, library and bus providers.
 */
public final class ListPresenter_Factory implements Factory<ListPresenter> {
  private final Provider<ListMusicView> viewProvider;

  private final Provider<SongListLoader> songListLoaderProvider;

  private final Provider<MusicLibrary> musicLibraryProvider;

  private final Provider<RxBus> rxBusProvider;

  public ListPresenter_Factory(
      Provider<ListMusicView> viewProvider,
      Provider<SongListLoader> songListLoaderProvider,
      Provider<MusicLibrary> musicLibraryProvider,
      Provider<RxBus> rxBusProvider) {
    // These null checks run only when the JVM has assertions enabled; otherwise a null provider is
    // stored and fails on the first get().
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert songListLoaderProvider != null;
    this.songListLoaderProvider = songListLoaderProvider;
    assert musicLibraryProvider != null;
    this.musicLibraryProvider = musicLibraryProvider;
    assert rxBusProvider != null;
    this.rxBusProvider = rxBusProvider;
  }

  @Override
  public ListPresenter get() {
    // Arguments go in the constructor's order: view, loader, library, bus.
    return new ListPresenter(
        viewProvider.get(),
        songListLoaderProvider.get(),
        musicLibraryProvider.get(),
        rxBusProvider.get());
  }

  /**
   * Static entry point, equivalent to calling the constructor.
   */
  public static Factory<ListPresenter> create(
      Provider<ListMusicView> viewProvider,
      Provider<SongListLoader> songListLoaderProvider,
      Provider<MusicLibrary> musicLibraryProvider,
      Provider<RxBus> rxBusProvider) {
    return new ListPresenter_Factory(
        viewProvider, songListLoaderProvider, musicLibraryProvider, rxBusProvider);
  }
}
