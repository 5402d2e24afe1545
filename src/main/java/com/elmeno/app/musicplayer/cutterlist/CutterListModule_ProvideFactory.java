package com.elmeno.app.musicplayer.cutterlist;

/**
 * Factory for the module's view. b() asks the module on every call, and the module returns the
 * instance it was built with.
 */
public final class CutterListModule_ProvideFactory implements a.a.b_2<CutterListView> {
  private final CutterListModule module;

  @Override
  public CutterListView b() {
    return provideListener();
  }

  public CutterListModule_ProvideFactory(CutterListModule module) {
    assert module != null;
    this.module = module;
  }

  public CutterListView provideListener() {
    return a.a.d.a(
        module.provideListener(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static a.a.b_2<CutterListView> create(CutterListModule module) {
    return new CutterListModule_ProvideFactory(module);
  }
}
