/*
 * Each get() delegates to AppModule.provideGson, so every call yields a new Gson with default
 * settings; create wraps the constructor.
 */
package com.elmeno.app.musicplayer.di2;

import com.google.gson.Gson;
import dagger.internal.Factory;

/**
 * Returns the Gson used by the Retrofit clients.
 */
public final class GsonFactory implements Factory<Gson> {
  private final AppModule module;

  public GsonFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return module.provideGson();
  }

  public static Factory<Gson> create(AppModule module) {
    return new GsonFactory(module);
  }
}
