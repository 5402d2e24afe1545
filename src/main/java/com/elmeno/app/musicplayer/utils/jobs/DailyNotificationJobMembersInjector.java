/*
 * A Dagger members injector that fills the package-private database and lastFmApi fields of
 * DailyNotificationJob from two providers. The constructor and the create factory only store the
 * providers. Each injectMembers call pulls one value from each provider and assigns it.
 */
package com.elmeno.app.musicplayer.utils.jobs;

import com.elmeno.app.musicplayer.api.LastFmApi;
import com.elmeno.app.musicplayer.db.DaoSession;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class DailyNotificationJobMembersInjector implements
        MembersInjector<DailyNotificationJob> {
    private final Provider<DaoSession> databaseProvider;

    private final Provider<LastFmApi> lastFmApiProvider;

    public DailyNotificationJobMembersInjector(
            Provider<DaoSession> databaseProvider,
            Provider<LastFmApi> lastFmApiProvider) {
        // Java assert statements run only when assertions are enabled, so null providers are not
        // always rejected here.
        assert databaseProvider != null;
        this.databaseProvider = databaseProvider;
        assert lastFmApiProvider != null;
        this.lastFmApiProvider = lastFmApiProvider;
    }

    public static MembersInjector<DailyNotificationJob> create(
            Provider<DaoSession> databaseProvider,
            Provider<LastFmApi> lastFmApiProvider) {
        return new DailyNotificationJobMembersInjector(
                databaseProvider, lastFmApiProvider);
    }

    @Override
    public void injectMembers(DailyNotificationJob instance) {
        // A null target fails at once with a clear message rather than later on a field write.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // get() is called on each injection, so the provider decides whether jobs share one
        // DaoSession or LastFmApi.
        instance.database = databaseProvider.get();
        instance.lastFmApi = lastFmApiProvider.get();
    }
}
