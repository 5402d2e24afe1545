/*
 * Assembles the artist detail screen's dependencies as Dagger Provider objects. A Builder collects
 * an ArtistDetailModule and an AppComponent, and initialize() turns them into providers. Most
 * providers forward to AppComponent getters. The view and presenter come from the module and are
 * cached once per component with DoubleCheck, and the MusicLibrary provider is assembled from six
 * of the other providers. injectActivity passes an ArtistDetailActivity to a members injector
 * built from seven of these providers. Providers are created in dependency order, so each one
 * exists before anything that takes it.
 */
package com.elmeno.app.musicplayer.artistdetail;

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
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DaggerArtistDetailComponent implements ArtistDetailInjector {
  private Provider<RxBus> rxBusProvider;

  private Provider<DaoSession> daoSessionProvider;

  private Provider<SharedPreferences> preferencesProvider;

  private Provider<ImageLoader> imageLoaderProvider;

  private Provider<PlaybackController> playbackControllerProvider;

  private Provider<ArtistDetailView> artistDetailViewProvider;

  private Provider<MusicPlayerApplication> applicationProvider;

  private Provider<LastFmApi> lastFmApiProvider;

  private Provider<MusicLibrary> musicLibraryProvider;

  private Provider<FileCache> fileCacheProvider;

  private Provider<ArtistDetailPresenter> artistDetailPresenterProvider;

  private MembersInjector<ArtistDetailActivity> artistDetailActivityMembersInjector;

  /**
   * The assert only runs when assertions are enabled; the sole caller is build(), which has
   * already checked both Builder fields.
   */
  private DaggerArtistDetailComponent(Builder builder) {    
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {  
    this.fileCacheProvider = new Factory<FileCache>() {
      // Captures the AppComponent when the provider is created, and get() asks it again on every
      // call, so any caching is left to AppComponent.
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public FileCache get() {
        FileCache returnedFileCache = appComponent.getHelper();
        
        // A null from the AppComponent becomes an immediate NullPointerException here, not a
        // failure later inside whatever receives it; the same check guards each
        // AppComponent-backed provider below.
        if (returnedFileCache == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        } 
        
        return returnedFileCache;
        
      }
    };
    this.playbackControllerProvider = new Factory<PlaybackController>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public PlaybackController get() {
        PlaybackController returnedPlaybackController = appComponent.getGraph();
        
        if (returnedPlaybackController == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        } 
        
        return returnedPlaybackController;
        
      }
    };
    this.rxBusProvider = new Factory<RxBus>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public RxBus get() {
        RxBus returnedRxBus = appComponent.getEventBus();
        
        if (returnedRxBus == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        } 
        
        return returnedRxBus;
        
      }
    };
    this.daoSessionProvider = new Factory<DaoSession>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public DaoSession get() {
        DaoSession returnedDaoSession = appComponent.getDatabase();
        
        if (returnedDaoSession == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        } 
        
        return returnedDaoSession;
        
      }
    };
    this.preferencesProvider = new Factory<SharedPreferences>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public SharedPreferences get() {
        SharedPreferences returnedSharedPreferences = appComponent.getPreferences();
        
        if (returnedSharedPreferences == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        } 
        
        return returnedSharedPreferences;
        
      }
    };
    this.imageLoaderProvider = new Factory<ImageLoader>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public ImageLoader get() {
        ImageLoader returnedImageLoader = appComponent.getImageLoader();
        
        if (returnedImageLoader == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        } 
        
        return returnedImageLoader;
        
      }
    };
    // DoubleCheck memoizes the module's view, so everything this component builds, including the
    // presenter, gets the same ArtistDetailView instance.
    this.artistDetailViewProvider = 
        dagger.internal.DoubleCheck.provider(ArtistDetailModuleProvideViewFactory.create(builder.module));
    this.applicationProvider = new Factory<MusicPlayerApplication>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public MusicPlayerApplication get() {
        MusicPlayerApplication returnedMusicPlayerApplication = appComponent.getApplication();
        
        if (returnedMusicPlayerApplication == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        } 
        
        return returnedMusicPlayerApplication;
        
      }
    };
    this.lastFmApiProvider = new Factory<LastFmApi>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public LastFmApi get() {
        LastFmApi returnedLastFmApi = appComponent.getLastFmApi();
        
        if (returnedLastFmApi == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        } 
        
        return returnedLastFmApi;
        
      }
    };
    // Not wrapped in DoubleCheck, so any reuse of the MusicLibrary depends on the factory itself;
    // all six of its inputs must be assigned above this line.
    this.musicLibraryProvider = 
        DashboardPagerAdapter_Factory.create(
            applicationProvider,
            daoSessionProvider,
            lastFmApiProvider,
            rxBusProvider,
            fileCacheProvider,
            preferencesProvider);
    // Cached with DoubleCheck, so repeated injections from this component reuse one
    // ArtistDetailPresenter, built from the cached view, the library provider and the FileCache
    // provider.
    this.artistDetailPresenterProvider = dagger.internal.DoubleCheck.provider(
      ArtistDetailModuleProvidePresenterFactory.create(builder.module, artistDetailViewProvider, musicLibraryProvider, fileCacheProvider));
  // The argument order has to match the parameter order of the members injector's create method,
  // since all seven arguments are Provider values.
  this.artistDetailActivityMembersInjector = 
      ArtistDetailActivity_MembersInjector.create(
          playbackControllerProvider,
          rxBusProvider,
          daoSessionProvider,
          preferencesProvider,
          imageLoaderProvider,
          artistDetailPresenterProvider,
          musicLibraryProvider);
  }

  @Override
  public void injectActivity(ArtistDetailActivity activity) {
    // Each call fills the given activity's injected fields. The presenter is the same instance
    // across calls, while AppComponent-backed values are fetched again.
    artistDetailActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private AppComponent appComponent;
    private ArtistDetailModule module;
    
    private Builder() {
    }
    
    /**
     * Both module and appComponent must be set before build(), or it throws IllegalStateException
     * naming the missing type; the module is checked first.
     */
    public ArtistDetailInjector build() {
      if (module == null) {
        throw new IllegalStateException(ArtistDetailModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerArtistDetailComponent(this);
    }
    
    /**
     * Preconditions.checkNotNull rejects null at once, so build() only has to detect a setter that
     * was never called.
     */
    public Builder module(ArtistDetailModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }
  
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
