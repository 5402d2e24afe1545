/*
 * Fills the injected fields of a PlayerService for Dagger from eight providers. The constructor,
 * or the static create factory, stores the providers, and each injectMembers call fetches one
 * value from every provider and assigns it to the matching service field. Some field names differ
 * from their providers: settingsProvider fills utils, and executorProvider fills imageLoader.
 */
package com.elmeno.app.musicplayer.player;

import android.content.SharedPreferences;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.api.LastFmApi;
import com.elmeno.app.musicplayer.core.imageloader.ImageLoader;
import com.elmeno.app.musicplayer.dashboard.MusicLibrary;
import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.utils.FileCache;
import com.elmeno.app.musicplayer.utils.RxBus;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class PlayerServiceInjector implements MembersInjector<PlayerService> {

    private final Provider<RxBus> eventBusProvider;
    private final Provider<DaoSession> databaseProvider;
    private final Provider<LastFmApi> lastFmApiProvider;
    private final Provider<MusicPlayerApplication> applicationProvider;
    private final Provider<MusicLibrary> dashboardProvider;
    private final Provider<FileCache> settingsProvider;
    private final Provider<SharedPreferences> preferencesProvider;
    private final Provider<ImageLoader> executorProvider;
    public PlayerServiceInjector(
            Provider<RxBus> eventBusProvider,
            Provider<DaoSession> databaseProvider,
            Provider<LastFmApi> lastFmApiProvider,
            Provider<MusicPlayerApplication> applicationProvider,
            Provider<MusicLibrary> dashboardProvider,
            Provider<FileCache> settingsProvider,
            Provider<SharedPreferences> preferencesProvider,
            Provider<ImageLoader> executorProvider) {
        // These asserts run only when Java assertions are enabled; otherwise a null provider is
        // accepted here and fails later in injectMembers.
        assert eventBusProvider != null;
        this.eventBusProvider = eventBusProvider;
        assert databaseProvider != null;
        this.databaseProvider = databaseProvider;
        assert lastFmApiProvider != null;
        this.lastFmApiProvider = lastFmApiProvider;
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
        assert dashboardProvider != null;
        this.dashboardProvider = dashboardProvider;
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
        assert preferencesProvider != null;
        this.preferencesProvider = preferencesProvider;
        assert executorProvider != null;
        this.executorProvider = executorProvider;
    }

    public static MembersInjector<PlayerService> create(
            Provider<RxBus> eventBusProvider,
            Provider<DaoSession> databaseProvider,
            Provider<LastFmApi> lastFmApiProvider,
            Provider<MusicPlayerApplication> applicationProvider,
            Provider<MusicLibrary> dashboardProvider,
            Provider<FileCache> settingsProvider,
            Provider<SharedPreferences> preferencesProvider,
            Provider<ImageLoader> executorProvider) {
        return new PlayerServiceInjector(
                eventBusProvider, databaseProvider, lastFmApiProvider, applicationProvider, dashboardProvider, settingsProvider, preferencesProvider, executorProvider);
    }

    /**
     * get() is called on every provider each time, so whether services share objects or get fresh
     * ones depends on how each provider is scoped.
     */
    @Override
    public void injectMembers(PlayerService instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Assigned directly from this class, so these PlayerService fields must be visible within
        // the package.
        instance.eventBus = eventBusProvider.get();
        instance.songDatabase = databaseProvider.get();
        instance.lastFmApi = lastFmApiProvider.get();
        instance.application = applicationProvider.get();
        instance.dashboard = dashboardProvider.get();
        instance.utils = settingsProvider.get();
        instance.preferences = preferencesProvider.get();
        instance.imageLoader = executorProvider.get();
    }


}
