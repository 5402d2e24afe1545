/*
 * Creates a SongListLoader on every get() call from the current application, DaoSession and
 * SharedPreferences providers, then runs the given members injector on the new instance before
 * returning it. No loader is cached, so each call yields a new object.
 */
package com.elmeno.app.musicplayer.list;

import android.content.SharedPreferences;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.db.DaoSession;

public final class SongListLoaderFactory implements dagger.internal.Factory<SongListLoader> {
  private final dagger.MembersInjector<SongListLoader> membersInjector;

  private final javax.inject.Provider<MusicPlayerApplication> application;

  private final javax.inject.Provider<DaoSession> daoSession;

  private final javax.inject.Provider<SharedPreferences> preferences;

  public SongListLoaderFactory(
      dagger.MembersInjector<SongListLoader> membersInjector,
      javax.inject.Provider<MusicPlayerApplication> application,
      javax.inject.Provider<DaoSession> daoSession,
      javax.inject.Provider<SharedPreferences> preferences) {
    // These asserts are the only null checks on the providers and act only when assertions are
    // enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert application != null;
    this.application = application;
    assert daoSession != null;
    this.daoSession = daoSession;
    assert preferences != null;
    this.preferences = preferences;
  }

  public SongListLoader get() {
    // MembersInjectors.injectMembers returns the same instance it was given, after the members
    // injector has run on it.
    return dagger.internal.MembersInjectors.injectMembers(
        membersInjector,
        new SongListLoader(
            application.get(), daoSession.get(), preferences.get()));
  }

  public static dagger.internal.Factory<SongListLoader> create(
      dagger.MembersInjector<SongListLoader> membersInjector,
      javax.inject.Provider<MusicPlayerApplication> application,
      javax.inject.Provider<DaoSession> daoSession,
      javax.inject.Provider<SharedPreferences> preferences) {
    // Only forwards the four arguments, in the same order, to the constructor.
    return new SongListLoaderFactory(membersInjector, application, daoSession, preferences);
  }
}
