/*
 * Fills a DashboardMusicActivity's fields from six providers. The shared base-activity fields go
 * through BaseActivityInjector first, and then the activity's own presenter, preferences and rxBus
 * fields are set. Every get() call happens at injection time, so providers that don't cache hand
 * out fresh objects. The preferences and bus providers are each used twice per injection.
 */
package com.elmeno.app.musicplayer.dashboard;

import android.content.SharedPreferences;

import com.elmeno.app.musicplayer.base.BaseActivityInjector;
import com.elmeno.app.musicplayer.base.PlaybackController;
import com.elmeno.app.musicplayer.core.imageloader.ImageLoader;
import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.utils.RxBus;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class DashboardMusicActivity_MembersInjector
    implements MembersInjector<DashboardMusicActivity> {
  /**
   * Supplies the PlaybackController that is handed to injectPlayer.
   */
  private final Provider<PlaybackController> presenterProvider;

  private final Provider<RxBus> rxBusProvider;

  private final Provider<DaoSession> daoSessionProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  /**
   * Supplies the ImageLoader that is handed to injectImageLoader.
   */
  private final Provider<ImageLoader> playerProvider;

  private final Provider<DashboardPresenter> dashboardPresenterProvider;

  public DashboardMusicActivity_MembersInjector(
      Provider<PlaybackController> presenterProvider,
      Provider<RxBus> rxBusProvider,
      Provider<DaoSession> daoSessionProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<ImageLoader> playerProvider,
      Provider<DashboardPresenter> dashboardPresenterProvider) {
    // These checks run only when JVM assertions are enabled; otherwise a null provider is stored
    // without complaint.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert rxBusProvider != null;
    this.rxBusProvider = rxBusProvider;
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert playerProvider != null;
    this.playerProvider = playerProvider;
    assert dashboardPresenterProvider != null;
    this.dashboardPresenterProvider = dashboardPresenterProvider;
  }

  public static MembersInjector<DashboardMusicActivity> create(
      Provider<PlaybackController> presenterProvider,
      Provider<RxBus> rxBusProvider,
      Provider<DaoSession> daoSessionProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<ImageLoader> playerProvider,
      Provider<DashboardPresenter> dashboardPresenterProvider) {
    return new DashboardMusicActivity_MembersInjector(
        presenterProvider,
        rxBusProvider,
        daoSessionProvider,
        preferencesProvider,
        playerProvider,
        dashboardPresenterProvider);
  }

   @Override
   public void injectMembers(DashboardMusicActivity instance) {
     // A null activity is rejected before any provider is queried, so no dependency gets created
     // for it.
     if (instance == null) {
       throw new NullPointerException("Cannot inject members into a null reference");
     }
        // Base-activity fields are set first; the activity's own fields follow.
        BaseActivityInjector.injectPlayer(instance, presenterProvider);
        BaseActivityInjector.injectRxBus(instance, rxBusProvider);
        BaseActivityInjector.injectDatabase(instance, daoSessionProvider);
        BaseActivityInjector.injectPreferences(instance, preferencesProvider);
        BaseActivityInjector.injectImageLoader(instance, playerProvider);
        // With the component's wiring this builds a new DashboardPresenter on each injection,
        // because that provider does not cache.
        instance.presenter = dashboardPresenterProvider.get();
        // These providers were already passed to BaseActivityInjector above; they are queried
        // again here for the activity's own fields.
        instance.preferences = preferencesProvider.get();
        instance.rxBus = rxBusProvider.get();
   }
}
