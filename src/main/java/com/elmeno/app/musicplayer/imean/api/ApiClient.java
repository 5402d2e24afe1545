/*
 * Lazily builds and caches one Retrofit-backed iMeanService. Each call reads the base URL from the
 * default shared preferences, falling back to URL, and rebuilds the OkHttp client and the service
 * only when nothing is cached yet or the stored URL differs from the one used last time. The
 * method is synchronized, so concurrent callers never build the service twice at once.
 */
package com.elmeno.app.musicplayer.imean.api;

import android.content.pm.ApplicationInfo;
import android.preference.PreferenceManager;

import com.thefinestartist.Base;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /** The setting (default shared preferences) that holds the service's base URL. */
    public static final String URL_KEY = "imean_url";
    public static final String URL = "http://translate.example/api/";
    private static iMeanService service;
    /**
     * The URL the cached service was built with, compared on every call to detect a changed
     * setting.
     */
    private static String serviceUrl;

    public static synchronized iMeanService getService(){
        String url = PreferenceManager.getDefaultSharedPreferences(Base.getContext()).getString(URL_KEY, URL);
        if (service == null || !url.equals(serviceUrl)){
            serviceUrl = url;
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            // Full request and response bodies are logged only when the app is debuggable;
            // otherwise logging is off.
            boolean debuggable = (Base.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            httpLoggingInterceptor.setLevel(debuggable ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(httpLoggingInterceptor)
                    .build();

            // Retrofit requires the base URL to end with a slash, so a stored value without one
            // makes baseUrl throw IllegalArgumentException.
            service = new Retrofit.Builder()
                    .baseUrl(url)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build()
                    .create(iMeanService.class);
        }
        return service;
    }
}
