/*
 * Builds an AppComponent from a GraphProvider and an ApplicationComponent, which are handed in
 * through the nested Builder; the Builder refuses to build until both are set. initialize wires
 * one javax.inject.Provider per dependency. Most of them forward each get() to the matching
 * ApplicationComponent getter and reject null. The PlayerController and PlaybackController
 * providers are wrapped in DoubleCheck, so each component creates them once and then reuses them.
 * The PlaybackController is made from the GraphProvider and nine of the other providers, and
 * BaseMusicActivity fields are filled by a members injector fed by five providers.
 */
package com.elmeno.app.musicplayer.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.api.GeniusApi;
import com.elmeno.app.musicplayer.api.LastFmApi;
import com.elmeno.app.musicplayer.core.imageloader.ImageLoader;
import com.elmeno.app.musicplayer.dashboard.MusicLibrary;
import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.di.ApplicationComponent;
import com.elmeno.app.musicplayer.list.SongListLoader;
import com.elmeno.app.musicplayer.utils.FileCache;
import com.elmeno.app.musicplayer.utils.RxBus;

public final class BaseComponentImpl implements AppComponent {
    /**
     * Only Builder.build calls this, and only after both modules have been checked for null.
     */
    private BaseComponentImpl(Builder builder) {
        // This check runs only when JVM assertions are enabled; when they are off, the non-null
        // guarantee comes from build alone.
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {
        // DoubleCheck keeps the first PlayerController that get() returns and hands back that same
        // object on later calls, so every consumer of this component shares one instance.
        this.playerController = dagger.internal.DoubleCheck.provider(ServiceModuleFactory.create(builder.appModule));
        // Providers that delegate to the application component
        this.context = new dagger.internal.Factory<Context>() {
            // The component is read from the builder when this factory is created, so later setter
            // calls on the builder do not change what an already built component delegates to.
            private final ApplicationComponent component = builder.componentModule;

            @Override
            public Context get() {
                // Nothing is cached here: each get() calls the ApplicationComponent again. A null
                // result throws NullPointerException with this message when get() is called, not
                // when the component is built.
                return dagger.internal.Preconditions.checkNotNull(component.getContext(), "Cannot return null from a non-@Nullable component method");
            }
        };
        this.appHelper = new dagger.internal.Factory<RxBus>() {
            private final ApplicationComponent component = builder.componentModule;

            @Override
            public RxBus get() {
                return dagger.internal.Preconditions.checkNotNull(component.getPreferenceHelper(), "Cannot return null from a non-@Nullable component method");
            }
        };

        this.database = new dagger.internal.Factory<DaoSession>() {
            private final ApplicationComponent component = builder.componentModule;

            @Override
            public DaoSession get() {
                return dagger.internal.Preconditions.checkNotNull(component.getDaoSession(), "Cannot return null from a non-@Nullable component method");
            }
        };

        this.dashboardPresenter = new dagger.internal.Factory<MusicLibrary>() {
            private final ApplicationComponent component = builder.componentModule;

            @Override
            public MusicLibrary get() {
                return dagger.internal.Preconditions.checkNotNull(component.getDashboardHelper(), "Cannot return null from a non-@Nullable component method");
            }
        };

        this.playlistManager = new dagger.internal.Factory<SongListLoader>() {
            private final ApplicationComponent component = builder.componentModule;

            @Override
            public SongListLoader get() {
                return dagger.internal.Preconditions.checkNotNull(component.getListHelper(), "Cannot return null from a non-@Nullable component method");
            }
        };

        this.preferences = new dagger.internal.Factory<SharedPreferences>() {
            private final ApplicationComponent component = builder.componentModule;

            @Override
            public SharedPreferences get() {
                return dagger.internal.Preconditions.checkNotNull(component.getSharedPreferences(), "Cannot return null from a non-@Nullable component method");
            }
        };

        this.settingsManager = new dagger.internal.Factory<FileCache>() {
            private final ApplicationComponent component = builder.componentModule;

            @Override
            public FileCache get() {
                return dagger.internal.Preconditions.checkNotNull(component.getUtilsHelper(), "Cannot return null from a non-@Nullable component method");
            }
        };

        this.geniusApi = new dagger.internal.Factory<GeniusApi>() {
            private final ApplicationComponent component = builder.componentModule;

            @Override
            public GeniusApi get() {
                return dagger.internal.Preconditions.checkNotNull(component.getGeniusApi(), "Cannot return null from a non-@Nullable component method");
            }
        };

        // This line has to come after all nine providers it takes have been assigned; if it moved
        // above them, PlayerFactory would receive null references in their place. Wrapping it in
        // DoubleCheck makes getGraph return one PlaybackController per component.
        this.playbackService = dagger.internal.DoubleCheck.provider(PlayerFactory.create(builder.appModule, playerController, appHelper, context, database, dashboardPresenter, playlistManager, preferences, settingsManager, geniusApi));

        // The application, lastFmApi and coreManager providers are not inputs to the
        // PlaybackController, so assigning them after it is fine; application and lastFmApi are
        // reached only through their getters.
        this.application = new dagger.internal.Factory<MusicPlayerApplication>() {
            private final ApplicationComponent component = builder.componentModule;

            @Override
            public MusicPlayerApplication get() {
                return dagger.internal.Preconditions.checkNotNull(component.getApplication(), "Cannot return null from a non-@Nullable component method");
            }
        };

        this.lastFmApi = new dagger.internal.Factory<LastFmApi>() {
            private final ApplicationComponent component = builder.componentModule;

            @Override
            public LastFmApi get() {
                return dagger.internal.Preconditions.checkNotNull(component.getLastFmApi(), "Cannot return null from a non-@Nullable component method");
            }
        };

        this.coreManager = new dagger.internal.Factory<ImageLoader>() {
            private final ApplicationComponent component = builder.componentModule;

            @Override
            public ImageLoader get() {
                return dagger.internal.Preconditions.checkNotNull(component.getCoreHelper(), "Cannot return null from a non-@Nullable component method");
            }
        };
        // This has to run last, because it reads playbackService and coreManager, which are
        // assigned just above.
        this.activityInjector = BaseActivityInjector.create(playbackService, appHelper, database, preferences, coreManager);
    }

    @Override
    public Context getContext() {
        // This returns whatever the ApplicationComponent returns on this call; no copy is kept
        // here.
        return context.get();
    }

    @Override
    public PlaybackController getGraph() {
        // This returns the cached PlaybackController. The first call creates it, and a second
        // BaseComponentImpl would create its own instance.
        return playbackService.get();
    }

    @Override
    public MusicPlayerApplication getApplication() {
        return application.get();
    }

    @Override
    public RxBus getEventBus() {
        return appHelper.get();
    }

    @Override
    public DaoSession getDatabase() {
        return database.get();
    }

    @Override
    public LastFmApi getLastFmApi() {
        return lastFmApi.get();
    }

    @Override
    public SharedPreferences getPreferences() {
        return preferences.get();
    }

    @Override
    public ImageLoader getImageLoader() {
        return coreManager.get();
    }

    @Override
    public FileCache getHelper() {
        return settingsManager.get();
    }

    @Override
    public void inject(BaseMusicActivity activity) {
        // This fills the activity's injected members from the playbackService, appHelper,
        // database, preferences and coreManager providers.
        activityInjector.injectMembers(activity);
    }

    /**
     * Both modules are required. Each setter rejects null at once, and build rejects a module that
     * was never set.
     */
    public static final class Builder {
        private GraphProvider appModule;
        private ApplicationComponent componentModule;

        private Builder() {
        }

        /**
         * A missing module raises IllegalStateException with the module type's canonical name, so
         * a caller that forgets componentModule gets a message naming ApplicationComponent.
         */
        public AppComponent build() {
            if (appModule == null) {
                throw new IllegalStateException(GraphProvider.class.getCanonicalName()
                        + " must be set");
            }
            if (componentModule == null) {
                throw new IllegalStateException(ApplicationComponent.class.getCanonicalName()
                        + " must be set");
            }
            return new BaseComponentImpl(this);
        }

        public Builder appModule(GraphProvider appModule) {
            // Passing null throws NullPointerException here instead of failing later inside build.
            this.appModule = dagger.internal.Preconditions.checkNotNull(appModule);
            return this;
        }

        public Builder componentModule(ApplicationComponent componentModule) {
            this.componentModule = dagger.internal.Preconditions.checkNotNull(componentModule);
            return this;
        }
    }

    /**
     * These are assigned once, in initialize, in the order the dependency chain needs, and then
     * only read.
     */
    private javax.inject.Provider<PlayerController> playerController;
    private javax.inject.Provider<DaoSession> database;
    private javax.inject.Provider<MusicPlayerApplication> application;
    private javax.inject.Provider<RxBus> appHelper;
    private javax.inject.Provider<LastFmApi> lastFmApi;
    private javax.inject.Provider<MusicLibrary> dashboardPresenter;
    private javax.inject.Provider<SharedPreferences> preferences;
    private javax.inject.Provider<SongListLoader> playlistManager;
    private javax.inject.Provider<ImageLoader> coreManager;
    private javax.inject.Provider<GeniusApi> geniusApi;
    private javax.inject.Provider<FileCache> settingsManager;
    private javax.inject.Provider<PlaybackController> playbackService;
    private javax.inject.Provider<Context> context;
    private dagger.MembersInjector<BaseMusicActivity> activityInjector;
}
