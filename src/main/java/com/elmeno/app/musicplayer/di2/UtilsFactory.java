/*
 * Delegates each get() to AppModule.provideBus, so every call returns a separate new RxBus; create
 * only wraps the constructor.
 */
package com.elmeno.app.musicplayer.di2;

import com.elmeno.app.musicplayer.utils.RxBus;
import dagger.internal.Factory;

/**
 * Returns the event bus shared by the app.
 */
public final class UtilsFactory implements Factory<RxBus> {
  private final AppModule module;

  public UtilsFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public RxBus get() {
    return module.provideBus();
  }

  public static Factory<RxBus> create(AppModule module) {
    return new UtilsFactory(module);
  }
}
