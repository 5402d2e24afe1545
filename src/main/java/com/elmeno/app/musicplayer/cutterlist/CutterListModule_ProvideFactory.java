/*
 * Dagger factory that supplies the CutterListView from a CutterListModule. get delegates to
 * provideListener, which calls the module on each request. It throws a NullPointerException with
 * the given message if the module returns null.
 */
package com.elmeno.app.musicplayer.cutterlist;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CutterListModule_ProvideFactory implements Factory<CutterListView> {
  private final CutterListModule module;

  @Override
  public CutterListView get() {
    return provideListener();
  }

  public CutterListModule_ProvideFactory(CutterListModule module) {
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  public CutterListView provideListener() {
    return Preconditions.checkNotNull(
        module.provideListener(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CutterListView> create(CutterListModule module) {
    return new CutterListModule_ProvideFactory(module);
  }
}
