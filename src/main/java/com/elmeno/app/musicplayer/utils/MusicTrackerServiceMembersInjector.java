/*
 * Dagger member injection for MusicTrackerService. create wraps the provider, and injectMembers
 * assigns the provided DaoSession straight to the service's database field, so that field must
 * stay accessible from this package.
 */
package com.elmeno.app.musicplayer.utils;

import com.elmeno.app.musicplayer.db.DaoSession;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets database on a MusicTrackerService, calling dbProvider.get() once for each injected instance.
 */
public final class MusicTrackerServiceMembersInjector
        implements MembersInjector<MusicTrackerService> {
    private final Provider<DaoSession> dbProvider;

    public MusicTrackerServiceMembersInjector(Provider<DaoSession> dbProvider) {
        // This null check only runs when assertions are enabled.
        assert dbProvider != null;
        this.dbProvider = dbProvider;
    }

    public static MembersInjector<MusicTrackerService> create(
            Provider<DaoSession> dbProvider) {
        return new MusicTrackerServiceMembersInjector(dbProvider);
    }

    @Override
    public void injectMembers(MusicTrackerService instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.database = dbProvider.get();
    }

}
