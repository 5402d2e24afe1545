/*
 * Wraps a DashboardModule as a Dagger Factory whose get() returns the module's DashboardView, and
 * throws NullPointerException when the module holds null. create() is the static entry point that
 * the component uses.
 */
package com.elmeno.app.musicplayer.dashboard;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DashboardModule_ProvideViewFactory implements Factory<DashboardView> {
  private final DashboardModule module;

  public DashboardModule_ProvideViewFactory(DashboardModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public DashboardView get() {
    return Preconditions.checkNotNull(module.getView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DashboardView> create(DashboardModule module) {
    return new DashboardModule_ProvideViewFactory(module);
  }
}
