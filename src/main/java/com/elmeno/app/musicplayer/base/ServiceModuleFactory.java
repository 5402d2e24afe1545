/*
 * Supplies a PlayerController from the module's getComponent(), rejecting a null result with a
 * NullPointerException.
 */
package com.elmeno.app.musicplayer.base;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModuleFactory implements Factory<PlayerController> {
  private final GraphProvider module;

  public ServiceModuleFactory(GraphProvider module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public PlayerController get() {
    // getComponent() runs on every get(), so any reuse of one controller depends on the module.
    return Preconditions.checkNotNull(
        module.getComponent(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PlayerController> create(GraphProvider module) {
    return new ServiceModuleFactory(module);
  }
}
