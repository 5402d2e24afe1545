package com.elmeno.app.musicplayer.list;

public final class ListModule_ProvideSessionFactory implements a.a.b_2 {
  private final ListModule module;

  @Override
  public Object b() {
    return get();
  }

  public ListModule_ProvideSessionFactory(ListModule module) {
    // assert runs only with assertions enabled.
    assert module != null;
    this.module = module;
  }

  /**
   * Reads module.getSession() afresh on every call and keeps nothing between calls.
   */
  public ListMusicView get() {
    return a.a.d.a(
        module.getSession(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static a.a.b_2<ListMusicView> create(ListModule module) {
    return new ListModule_ProvideSessionFactory(module);
  }
}
