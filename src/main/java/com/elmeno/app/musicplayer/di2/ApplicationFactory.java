/*
 * Wraps an AppModule so that each get() returns the application the module was built with; create
 * is a static shortcut for the constructor.
 */
package com.elmeno.app.musicplayer.di2;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import dagger.internal.Factory;

/**
 * Returns the application held by the module.
 */
public final class ApplicationFactory implements Factory<MusicPlayerApplication> {
  private final AppModule module;

  public ApplicationFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public MusicPlayerApplication get() {
    return module.provideApplication();
  }

  public static Factory<MusicPlayerApplication> create(AppModule module) {
    return new ApplicationFactory(module);
  }
}
