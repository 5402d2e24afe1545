/*
 * Builds a SongListLoader from the application, the database session and the shared preferences,
 * each taken from its provider on every get(). The ScreenModule is stored only to match create's
 * signature and is never called.
 */
package com.elmeno.app.musicplayer.di2;

import android.content.SharedPreferences;
import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.list.SongListLoader;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Returns the loader of song lists.
 */
public final class SongListFactory implements Factory<SongListLoader> {
  private final ScreenModule module;
  private final Provider<MusicPlayerApplication> application;
  private final Provider<DaoSession> daoSession;
  private final Provider<SharedPreferences> preferences;

  public SongListFactory(ScreenModule module, Provider<MusicPlayerApplication> application, Provider<DaoSession> daoSession, Provider<SharedPreferences> preferences) {
    this.module = module;
    this.application = application;
    this.daoSession = daoSession;
    this.preferences = preferences;
  }

  @Override
  public SongListLoader get() {
    // Makes a new loader on every call. If the session provider is DaoSessionFactory, each loader
    // also opens its own session.
    return new SongListLoader(application.get(), daoSession.get(), preferences.get());
  }

  public static Factory<SongListLoader> create(ScreenModule module, Provider<MusicPlayerApplication> application, Provider<DaoSession> daoSession, Provider<SharedPreferences> preferences) {
    return new SongListFactory(module, application, daoSession, preferences);
  }
}
