package com.elmeno.app.musicplayer.list;

import android.content.SharedPreferences;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.db.DaoSession;

/**
 * Builds a SongListLoader on each get() from the application, DaoSession and SharedPreferences
 * holders.
 */
public final class SongListLoaderFactory implements a.a.b_2 {
  private final a.a_2<SongListLoader> membersInjector;

  private final javax.a.a_2<MusicPlayerApplication> application;

  private final javax.a.a_2<DaoSession> daoSession;

  private final javax.a.a_2<SharedPreferences> preferences;

  @Override
  public Object b() {
    return get();
  }

  public SongListLoaderFactory(
      a.a_2<SongListLoader> membersInjector,
      javax.a.a_2<MusicPlayerApplication> application,
      javax.a.a_2<DaoSession> daoSession,
      javax.a.a_2<SharedPreferences> preferences) {
    // assert runs only with assertions enabled; otherwise a null holder is stored and fails later
    // at get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert application != null;
    this.application = application;
    assert daoSession != null;
    this.daoSession = daoSession;
    assert preferences != null;
    this.preferences = preferences;
  }

  /**
   * Nothing is cached here: every call constructs a fresh loader.
   */
  public SongListLoader get() {
    return a.a.c_2.a(
        membersInjector,
        new SongListLoader(
            application.b(), daoSession.b(), preferences.b()));
  }

  public static a.a.b_2<SongListLoader> create(
      a.a_2<SongListLoader> membersInjector,
      javax.a.a_2<MusicPlayerApplication> application,
      javax.a.a_2<DaoSession> daoSession,
      javax.a.a_2<SharedPreferences> preferences) {
    return new SongListLoaderFactory(membersInjector, application, daoSession, preferences);
  }
}
