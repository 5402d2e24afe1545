/*
 * Assigns SearchFragment's presenter and event bus from two Dagger providers; create builds the
 * injector, and injectMembers writes both fields, calling get() on each provider once per
 * injection.
 */
package com.elmeno.app.musicplayer.tabDialog;

import com.elmeno.app.musicplayer.dashboard.album.AlbumPresenter;
import com.elmeno.app.musicplayer.utils.RxBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchFragment_MembersInjector implements MembersInjector<SearchFragment> {
  private final Provider<AlbumPresenter> presenterProvider;
  private final Provider<RxBus> playlistManagerProvider;

  public SearchFragment_MembersInjector(
      Provider<AlbumPresenter> presenterProvider, Provider<RxBus> playlistManagerProvider) {
    // These assert checks run only when assertions are enabled; otherwise a null provider is
    // stored and fails later at get().
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert playlistManagerProvider != null;
    this.playlistManagerProvider = playlistManagerProvider;
  }

  public static MembersInjector<SearchFragment> create(
      Provider<AlbumPresenter> presenterProvider, Provider<RxBus> playlistManagerProvider) {
    return new SearchFragment_MembersInjector(presenterProvider, playlistManagerProvider);
  }

  @Override
  public void injectMembers(SearchFragment instance) {
    // A null fragment is rejected with a NullPointerException before either provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.searchPresenter = presenterProvider.get();
    instance.playlistManager = playlistManagerProvider.get();
  }
}
