/*
 * Builds and holds the app's dependency graph. The Builder collects the modules, the constructor
 * runs initialize once, and initialize wires a chain of factory providers in which later factories
 * receive earlier providers. Every object provider is wrapped in DoubleCheck, so nothing is
 * created during setup: the first get() builds the object and its dependencies, and later calls
 * return that same instance. The getters call get(), and each inject method hands its target to a
 * members injector that reads the same cached providers, so every injected class receives the same
 * instances.
 */
package com.elmeno.app.musicplayer.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.SplashActivity;
import com.elmeno.app.musicplayer.SplashActivity_MembersInjector;
import com.elmeno.app.musicplayer.api.GeniusApi;
import com.elmeno.app.musicplayer.api.LastFmApi;
import com.elmeno.app.musicplayer.core.imageloader.ImageLoader;
import com.elmeno.app.musicplayer.dashboard.MusicLibrary;
import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.di2.AppModule;
import com.elmeno.app.musicplayer.di2.ApplicationFactory;
import com.elmeno.app.musicplayer.di2.ContextFactory;
import com.elmeno.app.musicplayer.di2.DaoSessionFactory;
import com.elmeno.app.musicplayer.di2.DashboardFactory;
import com.elmeno.app.musicplayer.di2.DatabaseModule;
import com.elmeno.app.musicplayer.di2.GeniusApiFactory;
import com.elmeno.app.musicplayer.di2.GeniusHttpClientFactory;
import com.elmeno.app.musicplayer.di2.GsonFactory;
import com.elmeno.app.musicplayer.di2.HttpCacheFactory;
import com.elmeno.app.musicplayer.di2.HttpClientFactory;
import com.elmeno.app.musicplayer.di2.ImageCacheFactory;
import com.elmeno.app.musicplayer.di2.ImageLoaderFactory;
import com.elmeno.app.musicplayer.di2.ImageLoaderModule;
import com.elmeno.app.musicplayer.di2.ImageModule;
import com.elmeno.app.musicplayer.di2.LastFmApiFactory;
import com.elmeno.app.musicplayer.di2.NetworkModule;
import com.elmeno.app.musicplayer.di2.PreferencesFactory;
import com.elmeno.app.musicplayer.di2.ScreenModule;
import com.elmeno.app.musicplayer.di2.SongListFactory;
import com.elmeno.app.musicplayer.di2.UtilsFactory;
import com.elmeno.app.musicplayer.list.SongListLoader;
import com.elmeno.app.musicplayer.player.PlayerService;
import com.elmeno.app.musicplayer.player.PlayerWidget;
import com.elmeno.app.musicplayer.player.PlayerWidgetRemoteViewsFactory;
import com.elmeno.app.musicplayer.player.PlayerWidgetRemoteViewsFactoryInjector;
import com.elmeno.app.musicplayer.player.PlayerWidgetInjector;
import com.elmeno.app.musicplayer.player.PlayerWidgetSmall;
import com.elmeno.app.musicplayer.player.PlayerWidgetSmallInjector;
import com.elmeno.app.musicplayer.player.PlayerServiceInjector;
import com.elmeno.app.musicplayer.preference.ScanService;
import com.elmeno.app.musicplayer.preference.ScanServiceMembersInjector;
import com.elmeno.app.musicplayer.preference.SettingsActivity;
import com.elmeno.app.musicplayer.preference.SettingsFragmentMembersInjector;
import com.elmeno.app.musicplayer.tabDialog.TabbedDialog;
import com.elmeno.app.musicplayer.tabDialog.TabbedDialog_MembersInjector;
import com.elmeno.app.musicplayer.utils.FileCache;
import com.elmeno.app.musicplayer.utils.MusicTrackerService;
import com.elmeno.app.musicplayer.utils.MusicTrackerServiceMembersInjector;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.jobs.DailyNotificationJob;
import com.elmeno.app.musicplayer.utils.jobs.DailyNotificationJobMembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Provider fields are written only in initialize and do not change afterwards. Each is a
   * DoubleCheck wrapper that serves one instance for the lifetime of this component.
   */
  private Provider<MusicPlayerApplication> applicationProvider;

  private Provider<SharedPreferences> sharedPreferencesProvider;

  /**
   * Supplies the Gson instance shared by the Last.fm and Genius API factories.
   */
  private Provider<com.google.gson.Gson> playerHelperProvider;

  private Provider<DaoSession> daoSessionProvider;

  private Provider<RxBus> preferenceHelperProvider;

  private Provider<Context> contextProvider;

  private Provider<Cache> cacheProvider;

  /**
   * okHttpProvider and retrofitClientProvider are two separate OkHttpClient providers built on the
   * same Cache provider. One feeds the Last.fm API and the other the Genius API.
   */
  private Provider<OkHttpClient> okHttpProvider;

  private Provider<LastFmApi> lastFmApiProvider;

  private Provider<FileCache> utilsHelperProvider;

  private Provider<SongListLoader> listHelperProvider;

  private Provider<MusicLibrary> dashboardHelperProvider;

  private Provider<ImageLoader> coreHelperProvider;

  private Provider<OkHttpClient> retrofitClientProvider;

  private Provider<GeniusApi> geniusApiProvider;

  /**
   * Injectors are plain objects, not wrapped in DoubleCheck. They hold provider references and
   * fetch values only when injectMembers runs.
   */
  private MembersInjector<PlayerService> playerServiceInjector;

  private MembersInjector<SplashActivity> splashActivityInjector;

  private MembersInjector<PlayerWidgetRemoteViewsFactory>
      playerWidgetRemoteViewsFactoryInjector;

  private MembersInjector<PlayerWidget> playerWidgetInjector;

  private MembersInjector<PlayerWidgetSmall>
      playerWidgetSmallInjector;

  private MembersInjector<SettingsActivity.SettingsFragment>
      settingsFragmentMembersInjector;

  private MembersInjector<ScanService>
      scanServiceMembersInjector;

  private MembersInjector<TabbedDialog>
      tabbedDialogMembersInjector;

  private MembersInjector<MusicTrackerService>
      musicTrackerServiceMembersInjector;

  private MembersInjector<DailyNotificationJob>
      dailyNotificationJobMembersInjector;

  /**
   * Reachable only through Builder.build, which has already filled every module, so initialize
   * never sees a null module.
   */
  private DaggerApplicationComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here. Each factory receives the value a provider field holds at the moment the
   * factory is created, so a provider must be assigned before any line that passes it on. For
   * example, cacheProvider must come before okHttpProvider, and okHttpProvider before
   * lastFmApiProvider; reordering them would pass null.
   */
  private void initialize(final Builder builder) {
    // The application comes first because the preferences, database, HTTP cache, image cache, song
    // list, dashboard and image loader factories all take its provider.
    this.applicationProvider =
        DoubleCheck.provider(
            ApplicationFactory.create(builder.applicationModule));
    this.sharedPreferencesProvider =
        DoubleCheck.provider(
            PreferencesFactory.create(
                builder.applicationModule, applicationProvider));
    this.playerHelperProvider =
        DoubleCheck.provider(GsonFactory.create(builder.applicationModule));
    this.daoSessionProvider =
        DoubleCheck.provider(DaoSessionFactory.create(builder.dbModule, applicationProvider));
    this.preferenceHelperProvider =
        DoubleCheck.provider(UtilsFactory.create(builder.applicationModule));
    this.contextProvider = DoubleCheck.provider(ContextFactory.create(builder.applicationModule));
    // The HTTP cache depends on the application provider, and both HTTP clients below depend on
    // the cache.
    this.cacheProvider =
        DoubleCheck.provider(
            HttpCacheFactory.create(builder.networkModule, applicationProvider));
    this.okHttpProvider =
        DoubleCheck.provider(
            HttpClientFactory.create(builder.networkModule, cacheProvider));
    this.lastFmApiProvider =
        DoubleCheck.provider(
            LastFmApiFactory.create(
                builder.networkModule, playerHelperProvider, okHttpProvider));
    this.utilsHelperProvider =
        DoubleCheck.provider(
            ImageCacheFactory.create(builder.utilsModule, applicationProvider));
    this.listHelperProvider =
        DoubleCheck.provider(
            SongListFactory.create(
                builder.dashboardModule,
                applicationProvider,
                daoSessionProvider,
                sharedPreferencesProvider));
    this.dashboardHelperProvider =
        DoubleCheck.provider(
            DashboardFactory.create(
                builder.dashboardModule,
                applicationProvider,
                daoSessionProvider,
                lastFmApiProvider,
                preferenceHelperProvider,
                utilsHelperProvider,
                sharedPreferencesProvider));
    // The image loader takes the dashboard provider, so its graph includes everything the
    // dashboard factory was given.
    this.coreHelperProvider =
        DoubleCheck.provider(
            ImageLoaderFactory.create(
                builder.listModule,
                applicationProvider,
                dashboardHelperProvider,
                utilsHelperProvider));
    this.retrofitClientProvider =
        DoubleCheck.provider(
            GeniusHttpClientFactory.create(builder.networkModule, cacheProvider));
    this.geniusApiProvider =
        DoubleCheck.provider(
            GeniusApiFactory.create(
                builder.networkModule, playerHelperProvider, retrofitClientProvider));
    // The player service injector takes eight providers. They are the same cached ones the getters
    // expose, so the service sees the instances every other class sees.
    this.playerServiceInjector =
        PlayerServiceInjector.create(
            preferenceHelperProvider,
            daoSessionProvider,
            lastFmApiProvider,
            applicationProvider,
            dashboardHelperProvider,
            utilsHelperProvider,
            sharedPreferencesProvider,
            coreHelperProvider);
    // The splash injector needs only the database session.
    this.splashActivityInjector = SplashActivity_MembersInjector.create(daoSessionProvider);
    this.playerWidgetRemoteViewsFactoryInjector =
        PlayerWidgetRemoteViewsFactoryInjector
            .create(
                preferenceHelperProvider,
                daoSessionProvider,
                applicationProvider,
                lastFmApiProvider,
                dashboardHelperProvider,
                utilsHelperProvider,
                coreHelperProvider);
    this.playerWidgetInjector =
          PlayerWidgetInjector.create(
              applicationProvider,
                  lastFmApiProvider,
                  daoSessionProvider,
                  utilsHelperProvider,
                  dashboardHelperProvider,
                  sharedPreferencesProvider,
                  coreHelperProvider);
    this.playerWidgetSmallInjector =
        PlayerWidgetSmallInjector.create(
                applicationProvider,
                lastFmApiProvider,
                daoSessionProvider,
                utilsHelperProvider,
                dashboardHelperProvider,
                sharedPreferencesProvider,
                coreHelperProvider);
    // The settings fragment, scan service and tabbed dialog injectors each take only the RxBus
    // provider.
    this.settingsFragmentMembersInjector =
        SettingsFragmentMembersInjector.create(preferenceHelperProvider);
    this.scanServiceMembersInjector =
        ScanServiceMembersInjector.create(preferenceHelperProvider);
    this.tabbedDialogMembersInjector =
        TabbedDialog_MembersInjector.create(preferenceHelperProvider);
    this.musicTrackerServiceMembersInjector =
        MusicTrackerServiceMembersInjector.create(daoSessionProvider);
    // The daily notification job receives the database session and the Last.fm API.
    this.dailyNotificationJobMembersInjector =
        DailyNotificationJobMembersInjector.create(
              daoSessionProvider,
              lastFmApiProvider);
  }

  /**
   * Returns the cached instance, building it on the first request from any getter or injector.
   */
  @Override
  public SharedPreferences getSharedPreferences() {
    return sharedPreferencesProvider.get();
  }

  @Override
  public MusicPlayerApplication getApplication() {
    return applicationProvider.get();
  }

  @Override
  public DaoSession getDaoSession() {
    return daoSessionProvider.get();
  }

  @Override
  public RxBus getPreferenceHelper() {
    return preferenceHelperProvider.get();
  }

  @Override
  public Context getContext() {
    return contextProvider.get();
  }

  @Override
  public LastFmApi getLastFmApi() {
    return lastFmApiProvider.get();
  }

  @Override
  public FileCache getUtilsHelper() {
    return utilsHelperProvider.get();
  }

  @Override
  public SongListLoader getListHelper() {
    return listHelperProvider.get();
  }

  @Override
  public MusicLibrary getDashboardHelper() {
    return dashboardHelperProvider.get();
  }

  @Override
  public ImageLoader getCoreHelper() {
    return coreHelperProvider.get();
  }

  @Override
  public GeniusApi getGeniusApi() {
    return geniusApiProvider.get();
  }

  /**
   * Each inject method delegates to the injector built for that type. The null-target check lives
   * in the injector, as in SplashActivity_MembersInjector, which throws NullPointerException for
   * null.
   */
  @Override
  public void inject(PlayerService playerService) {
    playerServiceInjector.injectMembers(playerService);
  }

  @Override
  public void inject(SplashActivity splashActivity) {
    splashActivityInjector.injectMembers(splashActivity);
  }

  @Override
  public void inject(PlayerWidgetRemoteViewsFactory albumArtWidget) {
    playerWidgetRemoteViewsFactoryInjector.injectMembers(albumArtWidget);
  }

  @Override
  public void inject(PlayerWidget playerWidget) {
    playerWidgetInjector.injectMembers(playerWidget);
  }

  @Override
  public void inject(PlayerWidgetSmall playerWidget) {
    playerWidgetSmallInjector.injectMembers(playerWidget);
  }

  @Override
  public void inject(SettingsActivity.SettingsFragment settingsFragment) {
    settingsFragmentMembersInjector.injectMembers(settingsFragment);
  }

  @Override
  public void inject(ScanService scanService) {
    scanServiceMembersInjector.injectMembers(scanService);
  }

  @Override
  public void inject(TabbedDialog tabbedDialog) {
    tabbedDialogMembersInjector.injectMembers(tabbedDialog);
  }

  @Override
  public void inject(MusicTrackerService musicTrackerService) {
    musicTrackerServiceMembersInjector.injectMembers(musicTrackerService);
  }

  @Override
  public void inject(DailyNotificationJob dailyNotificationJob) {
      dailyNotificationJobMembersInjector.injectMembers(dailyNotificationJob);
  }

  /**
   * Collects module instances before build. Only the application module is required, and setting a
   * module twice keeps the last value.
   */
  public static final class Builder {
    private AppModule applicationModule;

    private DatabaseModule dbModule;

    private NetworkModule networkModule;

    private ImageModule utilsModule;

    private ScreenModule dashboardModule;

    private ImageLoaderModule listModule;

    /**
     * Private, so instances come only from DaggerApplicationComponent.builder().
     */
    private Builder() {}

    public ApplicationComponent build() {
      // The build fails without an AppModule, because the application, preferences, Gson, RxBus
      // and context providers all come from it and no default is created.
      if (applicationModule == null) {
        throw new IllegalStateException(
            AppModule.class.getCanonicalName() + " must be set");
      }
      // The other five modules are created with their no-argument constructors when not supplied,
      // so a build needs only applicationModule(...).
      if (dbModule == null) {
        this.dbModule = new DatabaseModule();
      }
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (utilsModule == null) {
        this.utilsModule = new ImageModule();
      }
      if (dashboardModule == null) {
        this.dashboardModule = new ScreenModule();
      }
      if (listModule == null) {
        this.listModule = new ImageLoaderModule();
      }
      // Each build produces a new component with its own providers, so two components built this
      // way do not share instances.
      return new DaggerApplicationComponent(this);
    }

    public Builder dbModule(DatabaseModule dbModule) {
      // Preconditions.checkNotNull throws NullPointerException on null, so a setter can never
      // clear a module that was already chosen.
      this.dbModule = Preconditions.checkNotNull(dbModule);
      return this;
    }

    public Builder applicationModule(AppModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    public Builder utilsModule(ImageModule utilsModule) {
      this.utilsModule = Preconditions.checkNotNull(utilsModule);
      return this;
    }

    public Builder dashboardModule(ScreenModule dashboardModule) {
      this.dashboardModule = Preconditions.checkNotNull(dashboardModule);
      return this;
    }

    public Builder listModule(ImageLoaderModule listModule) {
      this.listModule = Preconditions.checkNotNull(listModule);
      return this;
    }
  }
}
