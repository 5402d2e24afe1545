/*
 * Feeds a Gson and an OkHttpClient from its providers into NetworkModule.provideLastFmApi on each
 * get(), yielding a Retrofit Last.fm client.
 */
package com.elmeno.app.musicplayer.di2;

import com.elmeno.app.musicplayer.api.LastFmApi;
import com.google.gson.Gson;
import dagger.internal.Factory;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Returns the Last.fm API client.
 */
public final class LastFmApiFactory implements Factory<LastFmApi> {
  private final NetworkModule module;
  private final Provider<Gson> gson;
  /**
   * With the client from provideHttpClient, requests go to the host stored in the preferences,
   * even though the Retrofit base URL stays fixed.
   */
  private final Provider<OkHttpClient> client;

  public LastFmApiFactory(NetworkModule module, Provider<Gson> gson, Provider<OkHttpClient> client) {
    this.module = module;
    this.gson = gson;
    this.client = client;
  }

  @Override
  public LastFmApi get() {
    return module.provideLastFmApi(gson.get(), client.get());
  }

  public static Factory<LastFmApi> create(NetworkModule module, Provider<Gson> gson, Provider<OkHttpClient> client) {
    return new LastFmApiFactory(module, gson, client);
  }
}
