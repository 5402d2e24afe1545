/*
 * Hands out the application it was built with, both as the application type and as a plain
 * Context. It also derives the default shared preferences from an application and makes a Gson and
 * an RxBus from nothing.
 */
package com.elmeno.app.musicplayer.di2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.google.gson.Gson;

/**
 * Provides the application and the objects that only need it.
 */
public class AppModule {
    private final MusicPlayerApplication application;

    public AppModule(MusicPlayerApplication application) {
        this.application = application;
    }

    MusicPlayerApplication provideApplication() {
        return application;
    }

    Context provideContext() {
        return application;
    }

    /**
     * Reads preferences through the application passed in, not through the stored field.
     */
    SharedPreferences providePreferences(MusicPlayerApplication application) {
        return PreferenceManager.getDefaultSharedPreferences(application);
    }

    Gson provideGson() {
        return new Gson();
    }

    /**
     * Each call makes a new RxBus, so two calls give two separate buses.
     */
    RxBus provideBus() {
        return new RxBus();
    }
}
