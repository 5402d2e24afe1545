/*
 * Dagger members injector that sets SplashActivity.daoSession from a DaoSession provider. The
 * component creates it once through create and calls injectMembers from inject(SplashActivity).
 */
package com.elmeno.app.musicplayer;

import com.elmeno.app.musicplayer.db.DaoSession;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<DaoSession> daoSessionProvider;

  public SplashActivity_MembersInjector(Provider<DaoSession> daoSessionProvider) {
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
  }

  public static MembersInjector<SplashActivity> create(Provider<DaoSession> daoSessionProvider) {
      return new SplashActivity_MembersInjector(daoSessionProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again. With the component's cached provider this yields the same
    // session every time.
    instance.daoSession = daoSessionProvider.get();
  }

}
