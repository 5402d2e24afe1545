/*
 * Builds a MusicLibrary from six providers: the application, the database session, the Last.fm
 * client, the event bus, the image file cache and the shared preferences. Each get() asks every
 * provider once and passes the results straight to the constructor.
 */
package com.elmeno.app.musicplayer.di2;

import android.content.SharedPreferences;
import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.api.LastFmApi;
import com.elmeno.app.musicplayer.dashboard.MusicLibrary;
import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.utils.FileCache;
import com.elmeno.app.musicplayer.utils.RxBus;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Returns the music library.
 */
public final class DashboardFactory implements Factory<MusicLibrary> {
  /**
   * Stored only to match the create signature; get() builds the library itself and never calls
   * into the module.
   */
  private final ScreenModule module;
  private final Provider<MusicPlayerApplication> application;
  private final Provider<DaoSession> daoSession;
  private final Provider<LastFmApi> lastFmApi;
  private final Provider<RxBus> bus;
  private final Provider<FileCache> fileCache;
  private final Provider<SharedPreferences> preferences;

  public DashboardFactory(ScreenModule module, Provider<MusicPlayerApplication> application, Provider<DaoSession> daoSession, Provider<LastFmApi> lastFmApi, Provider<RxBus> bus, Provider<FileCache> fileCache, Provider<SharedPreferences> preferences) {
    this.module = module;
    this.application = application;
    this.daoSession = daoSession;
    this.lastFmApi = lastFmApi;
    this.bus = bus;
    this.fileCache = fileCache;
    this.preferences = preferences;
  }

  @Override
  public MusicLibrary get() {
    // A new MusicLibrary is made on every call, and each provider is asked again each time. Any
    // sharing of one library or of its parts has to come from the providers passed to create.
    return new MusicLibrary(application.get(), daoSession.get(), lastFmApi.get(), bus.get(), fileCache.get(), preferences.get());
  }

  public static Factory<MusicLibrary> create(ScreenModule module, Provider<MusicPlayerApplication> application, Provider<DaoSession> daoSession, Provider<LastFmApi> lastFmApi, Provider<RxBus> bus, Provider<FileCache> fileCache, Provider<SharedPreferences> preferences) {
    return new DashboardFactory(module, application, daoSession, lastFmApi, bus, fileCache, preferences);
  }
}
