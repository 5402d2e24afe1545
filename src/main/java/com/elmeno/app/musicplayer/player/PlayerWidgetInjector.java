/*
 * Fills the seven injected fields of a PlayerWidget from providers kept since construction. A
 * caller hands the providers to create or the constructor once, then calls injectMembers for each
 * widget instance. Every call reads each provider once and writes the result straight into the
 * widget's package-visible fields. Nothing but the providers is kept between calls, so one
 * injector can serve any number of widgets.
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

/**
 * Same wiring as PlayerWidgetSmallInjector, for PlayerWidget. The FileCache lands in helper and the
 * MusicLibrary in songLoader.
 */
public final class PlayerWidgetInjector implements MembersInjector<PlayerWidget> {
  /**
   * Each provider is stored once and read on every injectMembers call. The field names do not
   * follow the types they supply: preferenceHelperProvider yields a FileCache and
   * playlistsViewProvider a MusicLibrary.
   */
  private final Provider<MusicPlayerApplication> applicationProvider;
  private final Provider<LastFmApi> lastFmApiProvider;
  private final Provider<DaoSession> databaseProvider;
  private final Provider<FileCache> preferenceHelperProvider;
  private final Provider<MusicLibrary> playlistsViewProvider;
  private final Provider<SharedPreferences> preferencesProvider;
  private final Provider<ImageLoader> imageLoaderProvider;

  public PlayerWidgetInjector(Provider<MusicPlayerApplication> applicationProvider,
      Provider<LastFmApi> lastFmApiProvider,
      Provider<DaoSession> databaseProvider,
      Provider<FileCache> preferenceHelperProvider,
      Provider<MusicLibrary> playlistsViewProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<ImageLoader> imageLoaderProvider) {
    // These checks run only when the JVM has assertions enabled. Without them, a null provider is
    // stored here and surfaces later as a NullPointerException at its get call inside
    // injectMembers.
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

  /**
   * Builds the same injector as the constructor but returns it as the MembersInjector interface,
   * so callers depend only on injectMembers.
   */
  public static MembersInjector<PlayerWidget> create(
      Provider<MusicPlayerApplication> applicationProvider,
      Provider<LastFmApi> lastFmApiProvider,
      Provider<DaoSession> databaseProvider,
      Provider<FileCache> preferenceHelperProvider,
      Provider<MusicLibrary> playlistsViewProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<ImageLoader> imageLoaderProvider) {
    return new PlayerWidgetInjector(
        applicationProvider,
lastFmApiProvider,
        databaseProvider,
        preferenceHelperProvider,
        playlistsViewProvider,
        preferencesProvider,
        imageLoaderProvider);
  }

  @Override
  public void injectMembers(PlayerWidget instance) {
    // A null widget fails here, before any provider is asked for a value, so a rejected call
    // triggers no get calls at all.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.app = applicationProvider.get();
    instance.lastFmApi = lastFmApiProvider.get();
    instance.daoSession = databaseProvider.get();
    instance.helper = preferenceHelperProvider.get();
    instance.songLoader = playlistsViewProvider.get();
    instance.preferences = preferencesProvider.get();
    instance.artLoader = imageLoaderProvider.get();
  }
}
