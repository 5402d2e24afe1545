package com.elmeno.app.musicplayer.utils;

import com.elmeno.app.musicplayer.db.DaoSession;

/**
 * Sets database on a MusicTrackerService, calling dbProvider.b() once for each injected instance.
 */
public final class MusicTrackerServiceMembersInjector
        implements a.a_2<MusicTrackerService> {
    private final javax.a.a_2<DaoSession> dbProvider;

    public MusicTrackerServiceMembersInjector(javax.a.a_2<DaoSession> dbProvider) {
        // The assert only runs when assertions are enabled.
        assert dbProvider != null;
        this.dbProvider = dbProvider;
    }

    public static a.a_2<MusicTrackerService> create(
            javax.a.a_2<DaoSession> dbProvider) {
        return new MusicTrackerServiceMembersInjector(dbProvider);
    }

    @Override
    public void a(MusicTrackerService instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.database = dbProvider.b();
    }

}
