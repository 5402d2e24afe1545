/*
 * Gets the application from its provider on each get() and hands it to
 * AppModule.providePreferences, which returns the default SharedPreferences for it.
 */
package com.elmeno.app.musicplayer.di2;

import android.content.SharedPreferences;
import com.elmeno.app.musicplayer.MusicPlayerApplication;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Returns the default shared preferences of the application.
 */
public final class PreferencesFactory implements Factory<SharedPreferences> {
  private final AppModule module;
  private final Provider<MusicPlayerApplication> application;

  public PreferencesFactory(AppModule module, Provider<MusicPlayerApplication> application) {
    this.module = module;
    this.application = application;
  }

  @Override
  public SharedPreferences get() {
    // The argument comes from the provider; the application that AppModule holds is not consulted
    // here.
    return module.providePreferences(application.get());
  }

  public static Factory<SharedPreferences> create(AppModule module, Provider<MusicPlayerApplication> application) {
    return new PreferencesFactory(module, application);
  }
}
