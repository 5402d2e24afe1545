/*
 * Feeds a Gson and an OkHttpClient from its two providers into NetworkModule.provideGeniusApi on
 * each get(), producing a Retrofit-backed Genius client.
 */
package com.elmeno.app.musicplayer.di2;

import com.elmeno.app.musicplayer.api.GeniusApi;
import com.google.gson.Gson;
import dagger.internal.Factory;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Returns the Genius API client.
 */
public final class GeniusApiFactory implements Factory<GeniusApi> {
  private final NetworkModule module;
  private final Provider<Gson> gson;
  /**
   * The client is whatever provider create receives. The client from provideHttpClient would send
   * every request to the Last.fm host held in the preferences.
   */
  private final Provider<OkHttpClient> client;

  public GeniusApiFactory(NetworkModule module, Provider<Gson> gson, Provider<OkHttpClient> client) {
    this.module = module;
    this.gson = gson;
    this.client = client;
  }

  @Override
  public GeniusApi get() {
    return module.provideGeniusApi(gson.get(), client.get());
  }

  public static Factory<GeniusApi> create(NetworkModule module, Provider<Gson> gson, Provider<OkHttpClient> client) {
    return new GeniusApiFactory(module, gson, client);
  }
}
