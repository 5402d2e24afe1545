/*
 * Declares the single injection entry point that fills a SearchActivity's dependencies.
 */
package com.elmeno.app.musicplayer.search;

public interface SearchComponent {
  void inject(SearchActivity activity);
}
