/*
 * Takes the HTTP cache from its provider and returns the client from
 * NetworkModule.provideHttpClient, which rewrites each request's host from the preferences.
 */
package com.elmeno.app.musicplayer.di2;

import dagger.internal.Factory;
import javax.inject.Provider;
import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * Returns the HTTP client of the Last.fm API.
 */
public final class HttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;
  private final Provider<Cache> cache;

  public HttpClientFactory(NetworkModule module, Provider<Cache> cache) {
    this.module = module;
    this.cache = cache;
  }

  @Override
  public OkHttpClient get() {
    // If the cache comes from provideHttpCache, reading it here also fills the preferences that
    // the interceptor needs.
    return module.provideHttpClient(cache.get());
  }

  public static Factory<OkHttpClient> create(NetworkModule module, Provider<Cache> cache) {
    return new HttpClientFactory(module, cache);
  }
}
