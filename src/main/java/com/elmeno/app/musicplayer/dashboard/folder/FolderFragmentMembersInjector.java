/*
 * Fills a FolderFragment's injected fields: the presenter and the bus each come from their own
 * Provider, which is read afresh on every injectMembers call.
 */
package com.elmeno.app.musicplayer.dashboard.folder;

import com.elmeno.app.musicplayer.dashboard.album.AlbumPresenter;
import com.elmeno.app.musicplayer.utils.RxBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FolderFragmentMembersInjector implements MembersInjector<FolderFragment> {
  private final Provider<AlbumPresenter> presenterProvider;

  private final Provider<RxBus> navigatorProvider;

  public FolderFragmentMembersInjector(
      Provider<AlbumPresenter> presenterProvider, Provider<RxBus> navigatorProvider) {
    // These checks run only when the JVM has assertions enabled; otherwise a null provider fails
    // later, in injectMembers.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert navigatorProvider != null;
    this.navigatorProvider = navigatorProvider;
  }

  public static MembersInjector<FolderFragment> create(
      Provider<AlbumPresenter> presenterProvider, Provider<RxBus> navigatorProvider) {
    return new FolderFragmentMembersInjector(presenterProvider, navigatorProvider);
  }

  @Override
  public void injectMembers(FolderFragment instance) {
    if (instance == null) {
      // A null fragment is rejected before either provider is asked for a value.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
    instance.navigator = navigatorProvider.get();
  }
}
