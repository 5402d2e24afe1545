/*
 * Gets the application from its provider on each get() and asks NetworkModule for the disk cache
 * built in its cache folder.
 */
package com.elmeno.app.musicplayer.di2;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import dagger.internal.Factory;
import javax.inject.Provider;
import okhttp3.Cache;

/**
 * Returns the HTTP cache in the application cache folder.
 */
public final class HttpCacheFactory implements Factory<Cache> {
  private final NetworkModule module;
  private final Provider<MusicPlayerApplication> application;

  public HttpCacheFactory(NetworkModule module, Provider<MusicPlayerApplication> application) {
    this.module = module;
    this.application = application;
  }

  @Override
  public Cache get() {
    // This call also loads the default preferences into the module. The Last.fm interceptor reads
    // them later, so this must run before any Last.fm request.
    return module.provideHttpCache(application.get());
  }

  public static Factory<Cache> create(NetworkModule module, Provider<MusicPlayerApplication> application) {
    return new HttpCacheFactory(module, application);
  }
}
