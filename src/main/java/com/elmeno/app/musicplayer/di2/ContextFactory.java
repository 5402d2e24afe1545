/*
 * Wraps an AppModule and, on each get(), returns the module's application typed as a Context;
 * create only calls the constructor.
 */
package com.elmeno.app.musicplayer.di2;

import android.content.Context;
import dagger.internal.Factory;

/**
 * Returns the application context.
 */
public final class ContextFactory implements Factory<Context> {
  private final AppModule module;

  public ContextFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return module.provideContext();
  }

  public static Factory<Context> create(AppModule module) {
    return new ContextFactory(module);
  }
}
