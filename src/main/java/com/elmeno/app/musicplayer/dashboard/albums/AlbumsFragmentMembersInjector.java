package com.elmeno.app.musicplayer.dashboard.albums;

import com.elmeno.app.musicplayer.core.imageloader.ImageLoader;
import com.elmeno.app.musicplayer.dashboard.album.AlbumPresenter;
import com.elmeno.app.musicplayer.utils.RxBus;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the presenter, eventBus and musicSorter fields of an AlbumsFragment from the three
 * providers given at construction.
 */
public final class AlbumsFragmentMembersInjector implements MembersInjector<AlbumsFragment> {
  private final Provider<AlbumPresenter> albumPresenterProvider;
  private final Provider<RxBus> settingsProvider;
  private final Provider<ImageLoader> databaseProvider;

  public AlbumsFragmentMembersInjector(
      Provider<AlbumPresenter> albumPresenterProvider,
      Provider<RxBus> settingsProvider,
      Provider<ImageLoader> databaseProvider) {
    // These null checks are asserts, so they only run with assertions enabled. Otherwise a null
    // provider shows up later as a NullPointerException inside injectMembers.
    assert albumPresenterProvider != null;
    this.albumPresenterProvider = albumPresenterProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert databaseProvider != null;
    this.databaseProvider = databaseProvider;
  }

  public static MembersInjector<AlbumsFragment> create(
      Provider<AlbumPresenter> albumPresenterProvider,
      Provider<RxBus> settingsProvider,
      Provider<ImageLoader> databaseProvider) {
    return new AlbumsFragmentMembersInjector(
        albumPresenterProvider, settingsProvider, databaseProvider);
  }

  @Override
  public void injectMembers(AlbumsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called on every injection, so whether fragments share an instance depends on each
    // provider.
    instance.presenter = albumPresenterProvider.get();
    instance.eventBus = settingsProvider.get();
    instance.musicSorter = databaseProvider.get();
  }
}
