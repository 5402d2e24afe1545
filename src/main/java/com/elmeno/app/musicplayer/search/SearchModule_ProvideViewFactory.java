/*
 * Supplies the search view to dependency injection by asking the module for it on each request and
 * rejecting a null result.
 */
package com.elmeno.app.musicplayer.search;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SearchModule_ProvideViewFactory implements Factory<SearchCallbacks> {
  private final SearchModule module;

  public SearchModule_ProvideViewFactory(SearchModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public SearchCallbacks get() {
    // A null from getView fails here with the given message, so consumers never receive a null
    // view.
    return Preconditions.checkNotNull(
        module.getView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point equivalent to the constructor.
   */
  public static Factory<SearchCallbacks> create(SearchModule module) {
    return new SearchModule_ProvideViewFactory(module);
  }
}
