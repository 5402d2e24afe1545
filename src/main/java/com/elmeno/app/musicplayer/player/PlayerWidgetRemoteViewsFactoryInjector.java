/*
 * Fills the injected fields of a PlayerWidgetRemoteViewsFactory from providers stored at
 * construction. A caller supplies the providers once through create or the constructor. Each
 * injectMembers call then reads every provider and assigns the result to the matching
 * package-visible field of the factory. The factory reads database and imageLoader in its widget
 * callbacks, so injection has to finish before the widget host asks it for rows.
 */
package com.elmeno.app.musicplayer.player;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.api.LastFmApi;
import com.elmeno.app.musicplayer.core.imageloader.ImageLoader;
import com.elmeno.app.musicplayer.dashboard.MusicLibrary;
import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.utils.FileCache;
import com.elmeno.app.musicplayer.utils.RxBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlayerWidgetRemoteViewsFactoryInjector implements MembersInjector<PlayerWidgetRemoteViewsFactory> {
  /**
   * Provider names follow the factory's field names rather than the types provided:
   * playlistsViewProvider gives a MusicLibrary and preferenceHelperProvider a FileCache.
   */
  private final Provider<RxBus> eventBusProvider;
  private final Provider<DaoSession> databaseProvider;
  private final Provider<MusicPlayerApplication> applicationProvider;
  private final Provider<LastFmApi> lastFmApiProvider;
  private final Provider<MusicLibrary> playlistsViewProvider;
  private final Provider<FileCache> preferenceHelperProvider;
  private final Provider<ImageLoader> imageLoaderProvider;

  public PlayerWidgetRemoteViewsFactoryInjector(Provider<RxBus> eventBusProvider,
      Provider<DaoSession> databaseProvider,
      Provider<MusicPlayerApplication> applicationProvider,
        Provider<LastFmApi> lastFmApiProvider,
      Provider<MusicLibrary> playlistsViewProvider,
      Provider<FileCache> preferenceHelperProvider,
      Provider<ImageLoader> imageLoaderProvider) {
    // Each assert guards one provider, and only when assertions are enabled. With them off, a null
    // provider is stored and fails at its get call in injectMembers.
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
    assert databaseProvider != null;
    this.databaseProvider = databaseProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert lastFmApiProvider != null;
    this.lastFmApiProvider = lastFmApiProvider;
    assert playlistsViewProvider != null;
    this.playlistsViewProvider = playlistsViewProvider;
    assert preferenceHelperProvider != null;
    this.preferenceHelperProvider = preferenceHelperProvider;
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  public static MembersInjector<PlayerWidgetRemoteViewsFactory> create(
      Provider<RxBus> eventBusProvider,
      Provider<DaoSession> databaseProvider,
      Provider<MusicPlayerApplication> applicationProvider,
      Provider<LastFmApi> lastFmApiProvider,
      Provider<MusicLibrary> playlistsViewProvider,
      Provider<FileCache> preferenceHelperProvider,
      Provider<ImageLoader> imageLoaderProvider) {
    return new PlayerWidgetRemoteViewsFactoryInjector(
        eventBusProvider,
        databaseProvider,
        applicationProvider,
        lastFmApiProvider,
        playlistsViewProvider,
        preferenceHelperProvider,
        imageLoaderProvider);
  }

  @Override
  public void injectMembers(PlayerWidgetRemoteViewsFactory instance) {
    // A null target throws before any provider is read, so a rejected injection makes no get
    // calls.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assignments follow the constructor's parameter order. Each call reads every provider once,
    // and the fields hold whatever those providers return at that moment.
    instance.eventBus = eventBusProvider.get();
    instance.database = databaseProvider.get();
    instance.application = applicationProvider.get();
    instance.lastFmApi = lastFmApiProvider.get();
    instance.playlistsView = playlistsViewProvider.get();
    instance.preferenceHelper = preferenceHelperProvider.get();
    instance.imageLoader = imageLoaderProvider.get();
  }
}
