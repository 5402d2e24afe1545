/*
 * Pairs a DatabaseModule with a provider of the application: each get() first asks the provider
 * for the application, then has the module open the database and start a session.
 */
package com.elmeno.app.musicplayer.di2;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.db.DaoSession;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Opens the database and returns its session.
 */
public final class DaoSessionFactory implements Factory<DaoSession> {
  private final DatabaseModule module;
  private final Provider<MusicPlayerApplication> application;

  public DaoSessionFactory(DatabaseModule module, Provider<MusicPlayerApplication> application) {
    this.module = module;
    this.application = application;
  }

  @Override
  public DaoSession get() {
    // Nothing here caches the result, so every call opens a new helper and session.
    return module.provideDaoSession(application.get());
  }

  public static Factory<DaoSession> create(DatabaseModule module, Provider<MusicPlayerApplication> application) {
    return new DaoSessionFactory(module, application);
  }
}
