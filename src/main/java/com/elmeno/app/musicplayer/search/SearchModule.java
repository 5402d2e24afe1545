/*
 * Supplies the search view passed to the constructor to the dependency graph, returning that one
 * instance on every request.
 */
package com.elmeno.app.musicplayer.search;

import dagger.Module;
import dagger.Provides;

@Module
public class SearchModule {

  private SearchCallbacks view;

  public SearchModule(SearchCallbacks view) {
    this.view = view;
  }

  @Provides
  SearchCallbacks getView() {
    return view;
  }
}
