package com.elmeno.app.musicplayer.di2;

import android.preference.PreferenceManager;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.api.AuthHeaderInterceptor;
import com.elmeno.app.musicplayer.api.GeniusApi;
import com.elmeno.app.musicplayer.api.LastFmApi;
import com.google.gson.Gson;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the HTTP clients and the Retrofit APIs. Each base URL is read from a setting, with the
 * service's own address as default.
 */
public class NetworkModule {
    public static final String LASTFM_URL_KEY = "lastfm_url";
    public static final String LASTFM_URL = "https://ws.audioscrobbler.com/";
    public static final String GENIUS_URL = "https://api.genius.com/";
    private static final long CACHE_SIZE = 10 * 1024 * 1024;

    private String lastFmUrl = LASTFM_URL;

    Cache provideHttpCache(MusicPlayerApplication application) {
        lastFmUrl = PreferenceManager.getDefaultSharedPreferences(application)
                .getString(LASTFM_URL_KEY, LASTFM_URL);
        return new Cache(new File(application.getCacheDir(), "http"), CACHE_SIZE);
    }

    OkHttpClient provideHttpClient(Cache cache) {
        return new OkHttpClient.Builder().cache(cache).build();
    }

    OkHttpClient provideGeniusHttpClient(Cache cache) {
        return new OkHttpClient.Builder().cache(cache).addInterceptor(new AuthHeaderInterceptor()).build();
    }

    LastFmApi provideLastFmApi(Gson gson, OkHttpClient client) {
        return new Retrofit.Builder().baseUrl(lastFmUrl).client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build().create(LastFmApi.class);
    }

    GeniusApi provideGeniusApi(Gson gson, OkHttpClient client) {
        return new Retrofit.Builder().baseUrl(GENIUS_URL).client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(GeniusApi.class);
    }
}
