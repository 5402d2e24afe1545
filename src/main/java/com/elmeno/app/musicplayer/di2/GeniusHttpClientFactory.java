/*
 * Passes the HTTP cache from its provider to NetworkModule.provideGeniusHttpClient on each get().
 * That method adds AuthHeaderInterceptor to the client it returns, and a new client is built on
 * every call.
 */
package com.elmeno.app.musicplayer.di2;

import dagger.internal.Factory;
import javax.inject.Provider;
import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * Returns the HTTP client of the Genius API, which sends its token.
 */
public final class GeniusHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;
  private final Provider<Cache> cache;

  public GeniusHttpClientFactory(NetworkModule module, Provider<Cache> cache) {
    this.module = module;
    this.cache = cache;
  }

  @Override
  public OkHttpClient get() {
    return module.provideGeniusHttpClient(cache.get());
  }

  public static Factory<OkHttpClient> create(NetworkModule module, Provider<Cache> cache) {
    return new GeniusHttpClientFactory(module, cache);
  }
}
