/*
 * Supplies a new MusicLibrary on each get(), built from six providers: the application,
 * DaoSession, LastFmApi, RxBus, FileCache and SharedPreferences. Each provider is queried again on
 * every call, so repeated calls share objects only when those providers cache. create() is the
 * static entry point that wires the providers in.
 */
package com.elmeno.app.musicplayer.dashboard;

import android.content.SharedPreferences;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.api.LastFmApi;
import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.utils.FileCache;
import com.elmeno.app.musicplayer.utils.RxBus;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class DashboardPagerAdapter_Factory implements Factory<MusicLibrary> {
  private final Provider<MusicPlayerApplication> applicationProvider;

  private final Provider<DaoSession> daoSessionProvider;

  private final Provider<LastFmApi> lastFmApiProvider;

  private final Provider<RxBus> rxBusProvider;

  private final Provider<FileCache> fileCacheProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  public DashboardPagerAdapter_Factory(
      Provider<MusicPlayerApplication> applicationProvider,
      Provider<DaoSession> daoSessionProvider,
      Provider<LastFmApi> lastFmApiProvider,
      Provider<RxBus> rxBusProvider,
      Provider<FileCache> fileCacheProvider,
      Provider<SharedPreferences> preferencesProvider) {
    // These checks run only when JVM assertions are enabled; otherwise null providers are stored
    // and fail only when get() reaches them.
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
    assert lastFmApiProvider != null;
    this.lastFmApiProvider = lastFmApiProvider;
    assert rxBusProvider != null;
    this.rxBusProvider = rxBusProvider;
    assert fileCacheProvider != null;
    this.fileCacheProvider = fileCacheProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public MusicLibrary get() {
    // Providers are queried in argument order, left to right. If one throws, construction stops
    // and the providers after it are never asked.
    return new MusicLibrary(
        applicationProvider.get(),
        daoSessionProvider.get(),
        lastFmApiProvider.get(),
        rxBusProvider.get(),
        fileCacheProvider.get(),
        preferencesProvider.get());
  }

  /**
   * Returns the Factory interface type, so callers depend only on get().
   */
  public static Factory<MusicLibrary> create(
      Provider<MusicPlayerApplication> applicationProvider,
      Provider<DaoSession> daoSessionProvider,
      Provider<LastFmApi> lastFmApiProvider,
      Provider<RxBus> rxBusProvider,
      Provider<FileCache> fileCacheProvider,
      Provider<SharedPreferences> preferencesProvider) {
    return new DashboardPagerAdapter_Factory(
        applicationProvider,
        daoSessionProvider,
        lastFmApiProvider,
        rxBusProvider,
        fileCacheProvider,
        preferencesProvider);
  }
}
