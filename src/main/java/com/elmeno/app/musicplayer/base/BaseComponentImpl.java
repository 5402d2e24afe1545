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

/**
 * Component that hands out app-wide objects. Most come straight from the ApplicationComponent
 * given to the builder; the player graph is built here from the GraphProvider.
 */
public final class BaseComponentImpl implements AppComponent {
    /**
     * Only build() calls this, after both modules were checked non-null, so the assert holds even
     * when assertions are disabled.
     */
    private BaseComponentImpl(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Order matters: every field passed to PlayerFactory.create and BaseActivityInjector.create
     * must be assigned before that call, or a null goes in. So playerController comes first,
     * playbackService follows the providers it takes, and activityInjector is last.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {
        this.playerController = a.a.a_2.a(ServiceModuleFactory.create(builder.appModule));
        // Providers that delegate to the application component
        this.context = new a.a.b_2<Context>() {
            private final ApplicationComponent component = builder.componentModule;

            @Override
            public Context b() {
                return a.a.d.a(component.getContext(), "Cannot return null from a non-@Nullable component method");
            }
        };
        this.appHelper = new a.a.b_2<RxBus>() {
            private final ApplicationComponent component = builder.componentModule;

            @Override
            public RxBus b() {
                return a.a.d.a(component.getPreferenceHelper(), "Cannot return null from a non-@Nullable component method");
            }
        };

        this.database = new a.a.b_2<DaoSession>() {
            private final ApplicationComponent component = builder.componentModule;

            @Override
            public DaoSession b() {
                return a.a.d.a(component.getDaoSession(), "Cannot return null from a non-@Nullable component method");
            }
        };

        this.dashboardPresenter = new a.a.b_2<MusicLibrary>() {
            private final ApplicationComponent component = builder.componentModule;

            @Override
            public MusicLibrary b() {
                return a.a.d.a(component.getDashboardHelper(), "Cannot return null from a non-@Nullable component method");
            }
        };

        this.playlistManager = new a.a.b_2<SongListLoader>() {
            private final ApplicationComponent component = builder.componentModule;

            @Override
            public SongListLoader b() {
                return a.a.d.a(component.getListHelper(), "Cannot return null from a non-@Nullable component method");
            }
        };

        this.preferences = new a.a.b_2<SharedPreferences>() {
            private final ApplicationComponent component = builder.componentModule;

            @Override
            public SharedPreferences b() {
                return a.a.d.a(component.getSharedPreferences(), "Cannot return null from a non-@Nullable component method");
            }
        };

        this.settingsManager = new a.a.b_2<FileCache>() {
            private final ApplicationComponent component = builder.componentModule;

            @Override
            public FileCache b() {
                return a.a.d.a(component.getUtilsHelper(), "Cannot return null from a non-@Nullable component method");
            }
        };

        this.geniusApi = new a.a.b_2<GeniusApi>() {
            private final ApplicationComponent component = builder.componentModule;

            @Override
            public GeniusApi b() {
                return a.a.d.a(component.getGeniusApi(), "Cannot return null from a non-@Nullable component method");
            }
        };

        // Takes ten of the fields above. lastFmApi, application and coreManager are assigned after
        // it and are not among its inputs, so their order relative to this line is free.
        this.playbackService = a.a.a_2.a(PlayerFactory.create(builder.appModule, playerController, appHelper, context, database, dashboardPresenter, playlistManager, preferences, settingsManager, geniusApi));

        this.application = new a.a.b_2<MusicPlayerApplication>() {
            private final ApplicationComponent component = builder.componentModule;

            @Override
            public MusicPlayerApplication b() {
                return a.a.d.a(component.getApplication(), "Cannot return null from a non-@Nullable component method");
            }
        };

        this.lastFmApi = new a.a.b_2<LastFmApi>() {
            private final ApplicationComponent component = builder.componentModule;

            @Override
            public LastFmApi b() {
                return a.a.d.a(component.getLastFmApi(), "Cannot return null from a non-@Nullable component method");
            }
        };

        this.coreManager = new a.a.b_2<ImageLoader>() {
            private final ApplicationComponent component = builder.componentModule;

            @Override
            public ImageLoader b() {
                return a.a.d.a(component.getCoreHelper(), "Cannot return null from a non-@Nullable component method");
            }
        };
        // Needs playbackService, so it has to stay after it.
        this.activityInjector = BaseActivityInjector.create(playbackService, appHelper, database, preferences, coreManager);
    }

    @Override
    public Context getContext() {
        return context.b();
    }

    /**
     * Returns what playbackService yields, which was built by PlayerFactory, not the
     * playerController from ServiceModuleFactory.
     */
    @Override
    public PlaybackController getGraph() {
        return playbackService.b();
    }

    @Override
    public MusicPlayerApplication getApplication() {
        return application.b();
    }

    @Override
    public RxBus getEventBus() {
        return appHelper.b();
    }

    @Override
    public DaoSession getDatabase() {
        return database.b();
    }

    @Override
    public LastFmApi getLastFmApi() {
        return lastFmApi.b();
    }

    @Override
    public SharedPreferences getPreferences() {
        return preferences.b();
    }

    @Override
    public ImageLoader getImageLoader() {
        return coreManager.b();
    }

    @Override
    public FileCache getHelper() {
        return settingsManager.b();
    }

    @Override
    public void inject(BaseMusicActivity activity) {
        activityInjector.a(activity);
    }

    /**
     * Both modules are required before build(). Setting either one twice keeps the last value, and
     * each setter returns this for chaining.
     */
    public static final class Builder {
        private GraphProvider appModule;
        private ApplicationComponent componentModule;

        private Builder() {
        }

        /**
         * appModule is checked first, so when both are missing the message names only
         * GraphProvider.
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
            this.appModule = a.a.d.a(appModule);
            return this;
        }

        public Builder componentModule(ApplicationComponent componentModule) {
            this.componentModule = a.a.d.a(componentModule);
            return this;
        }
    }

    /**
     * All of these are null until initialize runs from the constructor.
     */
    private javax.a.a_2<PlayerController> playerController;
    private javax.a.a_2<DaoSession> database;
    private javax.a.a_2<MusicPlayerApplication> application;
    private javax.a.a_2<RxBus> appHelper;
    private javax.a.a_2<LastFmApi> lastFmApi;
    private javax.a.a_2<MusicLibrary> dashboardPresenter;
    private javax.a.a_2<SharedPreferences> preferences;
    private javax.a.a_2<SongListLoader> playlistManager;
    private javax.a.a_2<ImageLoader> coreManager;
    private javax.a.a_2<GeniusApi> geniusApi;
    private javax.a.a_2<FileCache> settingsManager;
    private javax.a.a_2<PlaybackController> playbackService;
    private javax.a.a_2<Context> context;
    private a.a_2<BaseMusicActivity> activityInjector;
}
