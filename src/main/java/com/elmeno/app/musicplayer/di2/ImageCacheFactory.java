/*
 * Builds a new FileCache from the application on each get(); the ImageModule is stored but never
 * called.
 */
package com.elmeno.app.musicplayer.di2;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.utils.FileCache;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Returns the file cache of images.
 */
public final class ImageCacheFactory implements Factory<FileCache> {
  private final ImageModule module;
  private final Provider<MusicPlayerApplication> application;

  public ImageCacheFactory(ImageModule module, Provider<MusicPlayerApplication> application) {
    this.module = module;
    this.application = application;
  }

  @Override
  public FileCache get() {
    // Built directly rather than through the module, so any setup lies in FileCache's own
    // constructor.
    return new FileCache(application.get());
  }

  public static Factory<FileCache> create(ImageModule module, Provider<MusicPlayerApplication> application) {
    return new ImageCacheFactory(module, application);
  }
}
