/*
 * Builds SearchPresenter instances for dependency injection from seven providers, one for each
 * constructor argument. Each provider is stored once at construction, and each get call asks every
 * provider for a value and passes them to the SearchPresenter constructor in the same order. No
 * instance is cached here, so every get call creates a new presenter, which binds the player
 * service again.
 */
package com.elmeno.app.musicplayer.search;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.api.LastFmApi;
import com.elmeno.app.musicplayer.dashboard.MusicLibrary;
import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.list.SongListLoader;
import com.elmeno.app.musicplayer.utils.RxBus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchPresenter_Factory implements Factory<SearchPresenter> {
  private final Provider<SearchCallbacks> viewProvider;
  private final Provider<MusicPlayerApplication> applicationProvider;
  private final Provider<DaoSession> daoSessionProvider;
  private final Provider<RxBus> eventBusProvider;
  private final Provider<SongListLoader> songRepositoryProvider;
  private final Provider<MusicLibrary> musicLibraryProvider;
  private final Provider<LastFmApi> lastFmApiProvider;

  /**
   * The asserts reject null providers only when the JVM runs with assertions enabled; otherwise a
   * null provider fails later, on the first get call.
   */
  public SearchPresenter_Factory(
      Provider<SearchCallbacks> viewProvider,
      Provider<MusicPlayerApplication> applicationProvider,
      Provider<DaoSession> daoSessionProvider,
      Provider<RxBus> eventBusProvider,
      Provider<SongListLoader> songRepositoryProvider,
      Provider<MusicLibrary> musicLibraryProvider,
      Provider<LastFmApi> lastFmApiProvider) {
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
    assert songRepositoryProvider != null;
    this.songRepositoryProvider = songRepositoryProvider;
    assert musicLibraryProvider != null;
    this.musicLibraryProvider = musicLibraryProvider;
    assert lastFmApiProvider != null;
    this.lastFmApiProvider = lastFmApiProvider;
  }

  @Override
  public SearchPresenter get() {
    // Argument order matches the SearchPresenter constructor; the presenter's constructor runs its
    // own setup right away, including binding the player service.
    return new SearchPresenter(
        viewProvider.get(),
        applicationProvider.get(),
        daoSessionProvider.get(),
        eventBusProvider.get(),
        songRepositoryProvider.get(),
        musicLibraryProvider.get(),
        lastFmApiProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor, taking the providers in the same order.
   */
  public static Factory<SearchPresenter> create(
      Provider<SearchCallbacks> viewProvider,
      Provider<MusicPlayerApplication> applicationProvider,
      Provider<DaoSession> daoSessionProvider,
      Provider<RxBus> eventBusProvider,
      Provider<SongListLoader> songRepositoryProvider,
      Provider<MusicLibrary> musicLibraryProvider,
      Provider<LastFmApi> lastFmApiProvider) {
    return new SearchPresenter_Factory(
        viewProvider,
        applicationProvider,
        daoSessionProvider,
        eventBusProvider,
        songRepositoryProvider,
        musicLibraryProvider,
        lastFmApiProvider);
  }
}
