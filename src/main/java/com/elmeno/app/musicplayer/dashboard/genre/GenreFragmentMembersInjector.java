/*
 * Dagger members injector for GenreFragment. It keeps one Provider per injected field, and on each
 * injectMembers call it takes a value from each provider and stores it in albumPresenter and
 * navigator. Whether get returns a new or a shared instance depends on how the providers are
 * scoped.
 */
package com.elmeno.app.musicplayer.dashboard.genre;

import com.elmeno.app.musicplayer.dashboard.album.AlbumPresenter;
import com.elmeno.app.musicplayer.utils.RxBus;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class GenreFragmentMembersInjector implements MembersInjector<GenreFragment> {
  private final Provider<AlbumPresenter> albumPresenterProvider;
  private final Provider<RxBus> navigatorProvider;

  public GenreFragmentMembersInjector(
      Provider<AlbumPresenter> albumPresenterProvider,
      Provider<RxBus> navigatorProvider) {
    // These asserts check for null only when JVM assertions are enabled; otherwise a null provider
    // fails at the first injection.
    assert albumPresenterProvider != null;
    this.albumPresenterProvider = albumPresenterProvider;
    assert navigatorProvider != null;
    this.navigatorProvider = navigatorProvider;
  }

  public static MembersInjector<GenreFragment> create(
      Provider<AlbumPresenter> albumPresenterProvider,
      Provider<RxBus> navigatorProvider) {
    return new GenreFragmentMembersInjector(albumPresenterProvider, navigatorProvider);
  }

  @Override
  public void injectMembers(GenreFragment instance) {
    // A null fragment is rejected before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.albumPresenter = albumPresenterProvider.get();
    instance.navigator = navigatorProvider.get();
  }
}
