/*
 * Builds an ImageLoader from three providers: the application, the music library and the image
 * file cache. Each get() asks all three once and calls the constructor with them; the
 * ImageLoaderModule is kept but never used.
 */
package com.elmeno.app.musicplayer.di2;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.core.imageloader.ImageLoader;
import com.elmeno.app.musicplayer.dashboard.MusicLibrary;
import com.elmeno.app.musicplayer.utils.FileCache;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Returns the image loader.
 */
public final class ImageLoaderFactory implements Factory<ImageLoader> {
  private final ImageLoaderModule module;
  private final Provider<MusicPlayerApplication> application;
  private final Provider<MusicLibrary> library;
  private final Provider<FileCache> fileCache;

  public ImageLoaderFactory(ImageLoaderModule module, Provider<MusicPlayerApplication> application, Provider<MusicLibrary> library, Provider<FileCache> fileCache) {
    this.module = module;
    this.application = application;
    this.library = library;
    this.fileCache = fileCache;
  }

  @Override
  public ImageLoader get() {
    // The library is fetched on every call, so whether loaders share one library depends on the
    // provider passed to create.
    return new ImageLoader(application.get(), library.get(), fileCache.get());
  }

  public static Factory<ImageLoader> create(ImageLoaderModule module, Provider<MusicPlayerApplication> application, Provider<MusicLibrary> library, Provider<FileCache> fileCache) {
    return new ImageLoaderFactory(module, application, library, fileCache);
  }
}
