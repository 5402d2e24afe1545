/*
 * Dagger component that builds the dependencies of ListMusicActivity from a ListModule and the
 * app-wide AppComponent. initialize wraps each AppComponent getter in a Provider. It combines
 * those with the module's view into providers for the song loader, the MusicLibrary and the
 * ListPresenter, and ends with a members injector for the activity. inject passes a
 * ListMusicActivity to that injector, which fills its dependency fields. An instance can only be
 * made through Builder, and Builder requires both the module and the AppComponent.
 */
package com.elmeno.app.musicplayer.list;

import android.content.SharedPreferences;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.api.LastFmApi;
import com.elmeno.app.musicplayer.base.AppComponent;
import com.elmeno.app.musicplayer.base.PlaybackController;
import com.elmeno.app.musicplayer.core.imageloader.ImageLoader;
import com.elmeno.app.musicplayer.dashboard.DashboardPagerAdapter_Factory;
import com.elmeno.app.musicplayer.dashboard.MusicLibrary;
import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.utils.FileCache;
import com.elmeno.app.musicplayer.utils.RxBus;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ListActivityComponent implements ListComponent {
    /**
     * Every provider field is assigned once in initialize and only read after that.
     */
    private Provider<MusicPlayerApplication> applicationProvider;
    private Provider<PlaybackController> playbackControllerProvider;
    private Provider<RxBus> eventBusProvider;
    private Provider<DaoSession> databaseProvider;
    private Provider<SharedPreferences> sharedPreferencesProvider;
    private Provider<LastFmApi> lastFmApiProvider;
    private Provider<ListMusicView> viewProvider;
    private Provider<SongListLoader> songRepositoryProvider;
    private Provider<MusicLibrary> musicLibraryProvider;
    private Provider<ListPresenter> listPresenterProvider;
    private Provider<ImageLoader> imageLoaderProvider;
    private Provider<FileCache> fileCacheProvider;
    private MembersInjector<ListMusicActivity> activityInjector;

    private ListActivityComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Providers are created in dependency order. Each factory call receives the provider fields as
     * values, so a field read before it is assigned would pass null into that factory.
     */
    private void initialize(final Builder builder) {
        // Each of these anonymous factories forwards to one AppComponent getter on every get and
        // caches nothing. If the getter returns null, it throws NullPointerException with the
        // given message.
        this.applicationProvider = new Factory<MusicPlayerApplication>() {
            private final AppComponent component = builder.applicationComponent;

            @Override
            public MusicPlayerApplication get() {
                return Preconditions.checkNotNull(
                        component.getApplication(), "Cannot return null from a non-@Nullable component method");
            }
        };
        this.eventBusProvider = new Factory<RxBus>() {
            private final AppComponent component = builder.applicationComponent;

            @Override
            public RxBus get() {
                return Preconditions.checkNotNull(
                        component.getEventBus(), "Cannot return null from a non-@Nullable component method");
            }
        };
        this.databaseProvider = new Factory<DaoSession>() {
            private final AppComponent component = builder.applicationComponent;

            @Override
            public DaoSession get() {
                return Preconditions.checkNotNull(
                        component.getDatabase(), "Cannot return null from a non-@Nullable component method");
            }
        };
        this.lastFmApiProvider = new Factory<LastFmApi>() {
            private final AppComponent component = builder.applicationComponent;

            @Override
            public LastFmApi get() {
                return Preconditions.checkNotNull(
                        component.getLastFmApi(), "Cannot return null from a non-@Nullable component method");
            }
        };
        this.imageLoaderProvider = new Factory<ImageLoader>() {
            private final AppComponent component = builder.applicationComponent;

            @Override
            public ImageLoader get() {
                return Preconditions.checkNotNull(
                        component.getImageLoader(), "Cannot return null from a non-@Nullable component method");
            }
        };
        // The FileCache is read from getHelper and, further down, the PlaybackController from
        // getGraph.
        this.fileCacheProvider = new Factory<FileCache>() {
            private final AppComponent component = builder.applicationComponent;

            @Override
            public FileCache get() {
                return Preconditions.checkNotNull(
                        component.getHelper(), "Cannot return null from a non-@Nullable component method");
            }
        };
        this.playbackControllerProvider = new Factory<PlaybackController>() {
            private final AppComponent component = builder.applicationComponent;

            @Override
            public PlaybackController get() {
                return Preconditions.checkNotNull(
                        component.getGraph(), "Cannot return null from a non-@Nullable component method");
            }
        };
        this.sharedPreferencesProvider = new Factory<SharedPreferences>() {
            private final AppComponent component = builder.applicationComponent;

            @Override
            public SharedPreferences get() {
                return Preconditions.checkNotNull(
                        component.getPreferences(), "Cannot return null from a non-@Nullable component method");
            }
        };
        // Only the view provider is wrapped in DoubleCheck, so it alone hands out one cached
        // instance per component. The module comes from the builder, and ListMusicActivity builds
        // it around the activity itself.
        this.viewProvider = DoubleCheck.provider(ListModule_ProvideSessionFactory.create(builder.module));
        // The song loader gets a no-op members injector, so it receives only its constructor
        // arguments.
        this.songRepositoryProvider = SongListLoaderFactory.create(MembersInjectors.<SongListLoader>noOp(),
                applicationProvider, databaseProvider, sharedPreferencesProvider);
        this.musicLibraryProvider = DashboardPagerAdapter_Factory.create(applicationProvider,
                databaseProvider, lastFmApiProvider, eventBusProvider, fileCacheProvider, sharedPreferencesProvider);
        // The presenter receives the view from viewProvider, the song loader, the MusicLibrary
        // and the event bus.
        this.listPresenterProvider = ListPresenter_Factory.create(viewProvider,
                songRepositoryProvider, musicLibraryProvider, eventBusProvider);
        // The injector takes seven providers. The event bus, database, preferences and
        // MusicLibrary providers are the same objects the presenter's dependencies use above.
        this.activityInjector =
                ListMusicActivity_MembersInjector.create(playbackControllerProvider, eventBusProvider, databaseProvider,
                        sharedPreferencesProvider, imageLoaderProvider, listPresenterProvider, musicLibraryProvider);
    }

    @Override
    public void inject(ListMusicActivity listMusicActivity) {
        // Each call fetches values from the providers again, and only viewProvider returns a
        // cached instance.
        activityInjector.injectMembers(listMusicActivity);
    }

    public static final class Builder {
        private ListModule module;
        private AppComponent applicationComponent;

        private Builder() {
        }

        /**
         * Both setters must have run before build. If one is missing, build throws
         * IllegalStateException naming the class that was not set.
         */
        public ListComponent build() {
            if (module == null) {
                throw new IllegalStateException(ListModule.class.getCanonicalName() + " must be set");
            }
            if (applicationComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            return new ListActivityComponent(this);
        }

        /**
         * A null argument is rejected here with NullPointerException, so the checks in build only
         * catch a setter that was never called.
         */
        public Builder setModule(ListModule listModule) {
            this.module = Preconditions.checkNotNull(listModule);
            return this;
        }

        public Builder setApplicationComponent(AppComponent appComponent) {
            this.applicationComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }
    }
}
