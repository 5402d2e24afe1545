/*
 * Sets up networking in order. provideHttpCache makes the disk cache and, as a side effect, stores
 * the default preferences. One client redirects requests to a configurable Last.fm host, the other
 * adds an auth header, and the API methods put a client behind Retrofit with Gson. The Last.fm
 * interceptor reads the stored preferences on each request, so provideHttpCache must run first.
 */
package com.elmeno.app.musicplayer.di2;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.api.AuthHeaderInterceptor;
import com.elmeno.app.musicplayer.api.GeniusApi;
import com.elmeno.app.musicplayer.api.LastFmApi;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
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
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, the most the disk cache may hold.
     */
    private static final long CACHE_SIZE = 10 * 1024 * 1024;

    /**
     * Set only by provideHttpCache and read in the Last.fm interceptor; it stays null until that
     * method runs.
     */
    private SharedPreferences preferences;

    Cache provideHttpCache(MusicPlayerApplication application) {
        preferences = PreferenceManager.getDefaultSharedPreferences(application);
        return new Cache(new File(application.getCacheDir(), "http"), CACHE_SIZE);
    }

    /**
     * Each request goes to the base URL that the setting holds at that moment.
     */
    OkHttpClient provideHttpClient(Cache cache) {
        return new OkHttpClient.Builder().cache(cache).addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Only the scheme, host and port come from the setting; the request's path and
                // query stay as Retrofit built them. For example, a setting on port 8080 keeps
                // /2.0/ and the query but sends them to that host on port 8080. HttpUrl.parse
                // gives null for text it cannot parse.
                HttpUrl base = HttpUrl.parse(preferences.getString(LASTFM_URL_KEY, LASTFM_URL));
                HttpUrl url = chain.request().url().newBuilder()
                        .scheme(base.scheme()).host(base.host()).port(base.port()).build();
                return chain.proceed(chain.request().newBuilder().url(url).build());
            }
        }).build();
    }

    OkHttpClient provideGeniusHttpClient(Cache cache) {
        return new OkHttpClient.Builder().cache(cache).addInterceptor(new AuthHeaderInterceptor()).build();
    }

    LastFmApi provideLastFmApi(Gson gson, OkHttpClient client) {
        // No call adapter is added, so LastFmApi methods can use only Retrofit's built-in return
        // types.
        return new Retrofit.Builder().baseUrl(LASTFM_URL).client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build().create(LastFmApi.class);
    }

    GeniusApi provideGeniusApi(Gson gson, OkHttpClient client) {
        // Unlike the Last.fm API, this one adds the RxJava adapter, and its base URL is fixed with
        // no interceptor override.
        return new Retrofit.Builder().baseUrl(GENIUS_URL).client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(GeniusApi.class);
    }
}
