/*
 * Fills the seven injected fields of a PlayerWidgetSmall from providers kept since construction.
 * Each injectMembers call first rejects a null target, then reads every provider once and stores
 * the results in the widget's package-visible fields. Only the providers are remembered between
 * calls, so one injector can serve any number of small widgets.
 */
package com.elmeno.app.musicplayer.player;

import android.content.SharedPreferences;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.api.LastFmApi;
import com.elmeno.app.musicplayer.core.imageloader.ImageLoader;
import com.elmeno.app.musicplayer.dashboard.MusicLibrary;
import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.utils.FileCache;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlayerWidgetSmallInjector implements MembersInjector<PlayerWidgetSmall> {
  private final Provider<MusicPlayerApplication> applicationProvider;
  private final Provider<LastFmApi> lastFmApiProvider;
  private final Provider<DaoSession> databaseProvider;
  /**
   * preferenceHelperProvider feeds the widget's utils field and playlistsViewProvider its
   * dashboardHelper field. PlayerWidgetInjector routes the same two provider types to helper and
   * songLoader instead.
   */
  private final Provider<FileCache> preferenceHelperProvider;
  private final Provider<MusicLibrary> playlistsViewProvider;
  private final Provider<SharedPreferences> preferencesProvider;
  private final Provider<ImageLoader> imageLoaderProvider;

  public PlayerWidgetSmallInjector(Provider<MusicPlayerApplication> applicationProvider,
      Provider<LastFmApi> lastFmApiProvider,
      Provider<DaoSession> databaseProvider,
      Provider<FileCache> preferenceHelperProvider,
      Provider<MusicLibrary> playlistsViewProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<ImageLoader> imageLoaderProvider) {
    // These null checks fire only with assertions enabled. Otherwise a null provider is kept and
    // throws later, when injectMembers calls get on it.
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert lastFmApiProvider != null;
    this.lastFmApiProvider = lastFmApiProvider;
    assert databaseProvider != null;
    this.databaseProvider = databaseProvider;
    assert preferenceHelperProvider != null;
    this.preferenceHelperProvider = preferenceHelperProvider;
    assert playlistsViewProvider != null;
    this.playlistsViewProvider = playlistsViewProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  public static MembersInjector<PlayerWidgetSmall> create(
      Provider<MusicPlayerApplication> applicationProvider,
      Provider<LastFmApi> lastFmApiProvider,
      Provider<DaoSession> databaseProvider,
      Provider<FileCache> preferenceHelperProvider,
      Provider<MusicLibrary> playlistsViewProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<ImageLoader> imageLoaderProvider) {
    // Equivalent to calling the constructor directly, except the result is typed as the
    // MembersInjector interface.
    return new PlayerWidgetSmallInjector(
        applicationProvider,
lastFmApiProvider,
        databaseProvider,
        preferenceHelperProvider,
        playlistsViewProvider,
        preferencesProvider,
        imageLoaderProvider);
  }

  @Override
  public void injectMembers(PlayerWidgetSmall instance) {
    // Rejects a null widget before touching any provider, so no get call happens for a failed
    // injection.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.application = applicationProvider.get();
    instance.lastFmApi = lastFmApiProvider.get();
    instance.database = databaseProvider.get();
    instance.utils = preferenceHelperProvider.get();
    instance.dashboardHelper = playlistsViewProvider.get();
    instance.preferences = preferencesProvider.get();
    instance.imageLoader = imageLoaderProvider.get();
  }
}
