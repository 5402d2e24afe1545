/*
 * Supplies the ListMusicView held by a ListModule: each get() call reads the module's current
 * session and refuses to hand out null.
 */
package com.elmeno.app.musicplayer.list;

public final class ListModule_ProvideSessionFactory implements dagger.internal.Factory<ListMusicView> {
  private final ListModule module;

  public ListModule_ProvideSessionFactory(ListModule module) {
    assert module != null;
    this.module = module;
  }

  public ListMusicView get() {
    // The module is asked again on every call, so a session replaced in the module would be seen;
    // a null session fails here with the message below.
    return dagger.internal.Preconditions.checkNotNull(
        module.getSession(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<ListMusicView> create(ListModule module) {
    return new ListModule_ProvideSessionFactory(module);
  }
}
