/*
 * Fills the presenter, bus and preferences fields of a PlaylistFragment from Dagger providers.
 * Each injectMembers call takes a fresh get from every provider, and the providers' scoping
 * decides whether the same instances come back.
 */
package com.elmeno.app.musicplayer.dashboard.playlist;

import android.content.SharedPreferences;

import com.elmeno.app.musicplayer.dashboard.album.AlbumPresenter;
import com.elmeno.app.musicplayer.utils.RxBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlaylistFragmentMembersInjector implements MembersInjector<PlaylistFragment> {
  private final Provider<AlbumPresenter> presenterProvider;

  private final Provider<RxBus> clickListenerProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  public PlaylistFragmentMembersInjector(
      Provider<AlbumPresenter> presenterProvider,
      Provider<RxBus> clickListenerProvider,
      Provider<SharedPreferences> preferencesProvider) {
    // These checks run only when assertions are enabled. Otherwise a null provider fails later, in
    // injectMembers.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert clickListenerProvider != null;
    this.clickListenerProvider = clickListenerProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  public static MembersInjector<PlaylistFragment> create(
      Provider<AlbumPresenter> presenterProvider,
      Provider<RxBus> clickListenerProvider,
      Provider<SharedPreferences> preferencesProvider) {
    return new PlaylistFragmentMembersInjector(
        presenterProvider, clickListenerProvider, preferencesProvider);
  }

  @Override
  public void injectMembers(PlaylistFragment instance) {
    // A null target fails here with a clear message, before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
    instance.clickListener = clickListenerProvider.get();
    instance.preferences = preferencesProvider.get();
  }
}
