/*
 * Builds an ArtistDetailPresenter on each get by reading the view, music library and file cache
 * providers and passing those values to the module's providePresenter. Nothing is cached here, so
 * two get calls give two presenters unless a caller caches the result.
 */
package com.elmeno.app.musicplayer.artistdetail;

import com.elmeno.app.musicplayer.dashboard.MusicLibrary;
import com.elmeno.app.musicplayer.utils.FileCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ArtistDetailModuleProvidePresenterFactory implements Factory<ArtistDetailPresenter> {
  private final ArtistDetailModule module;

  private final Provider<ArtistDetailView> viewProvider;

  private final Provider<MusicLibrary> musicLibraryProvider;

  private final Provider<FileCache> fileCacheProvider;

  public ArtistDetailModuleProvidePresenterFactory(
      ArtistDetailModule module,
      Provider<ArtistDetailView> viewProvider,
      Provider<MusicLibrary> musicLibraryProvider,
      Provider<FileCache> fileCacheProvider) {
    // These asserts run only when assertions are enabled; otherwise a null provider fails later,
    // at the first get.
    assert module != null;
    this.module = module;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert musicLibraryProvider != null;
    this.musicLibraryProvider = musicLibraryProvider;
    assert fileCacheProvider != null;
    this.fileCacheProvider = fileCacheProvider;
  }

  @Override
  public ArtistDetailPresenter get() {
    // The three providers are read in argument order, view first, each time get is called.
    return Preconditions.checkNotNull(
        module.providePresenter(
            viewProvider.get(), 
            musicLibraryProvider.get(), 
            fileCacheProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ArtistDetailPresenter> create(
      ArtistDetailModule module,
      Provider<ArtistDetailView> viewProvider,
      Provider<MusicLibrary> musicLibraryProvider,
      Provider<FileCache> fileCacheProvider) {
    // The same as calling the constructor; it exists so callers can use a static factory method.
    return new ArtistDetailModuleProvidePresenterFactory(module, viewProvider, musicLibraryProvider, fileCacheProvider);
  }
}
