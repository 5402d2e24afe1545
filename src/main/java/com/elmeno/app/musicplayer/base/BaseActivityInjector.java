/*
 * Copies one value from each of five providers into the matching field of a BaseMusicActivity. An
 * instance is built once, through the constructor or create(), and injectMembers() then fills all
 * five fields of each activity passed to it. The static inject methods each set a single field
 * from a given provider.
 */
package com.elmeno.app.musicplayer.base;

import android.content.SharedPreferences;

import com.elmeno.app.musicplayer.core.imageloader.ImageLoader;
import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.utils.RxBus;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the injected fields of a BaseMusicActivity. It writes those fields directly, so they must
 * stay non-private and visible from this package. Providers pair with fields by type:
 * rxBusProvider yields the RxBus and imageLoaderProvider the ImageLoader.
 */
public final class BaseActivityInjector implements MembersInjector<BaseMusicActivity> {
  /**
   * Each provider is asked again on every injection, so whether activities share one object
   * depends on the provider, not on this class.
   */
  private final Provider<PlaybackController> playerProvider;

  private final Provider<RxBus> rxBusProvider;

  private final Provider<DaoSession> databaseProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  public BaseActivityInjector(
      Provider<PlaybackController> playerProvider,
      Provider<RxBus> rxBusProvider,
      Provider<DaoSession> databaseProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<ImageLoader> imageLoaderProvider) {
    // These checks run only when Java assertions are enabled; otherwise a null provider is
    // accepted here and fails later, when injectMembers() calls get() on it.
    assert playerProvider != null;
    this.playerProvider = playerProvider;
    assert rxBusProvider != null;
    this.rxBusProvider = rxBusProvider;
    assert databaseProvider != null;
    this.databaseProvider = databaseProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  public static MembersInjector<BaseMusicActivity> create(
      Provider<PlaybackController> playerProvider,
      Provider<RxBus> rxBusProvider,
      Provider<DaoSession> databaseProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<ImageLoader> imageLoaderProvider) {
    return new BaseActivityInjector(
        playerProvider, rxBusProvider, databaseProvider, preferencesProvider, imageLoaderProvider);
  }

  /**
   * Fields are set in the order of the providers; a provider that throws leaves the fields before
   * it already assigned.
   */
  @Override
  public void injectMembers(BaseMusicActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.playbackController = playerProvider.get();
    instance.rxBus = rxBusProvider.get();
    instance.daoSession = databaseProvider.get();
    instance.preferences = preferencesProvider.get();
    instance.imageLoader = imageLoaderProvider.get();
  }

  /**
   * Each helper sets one field only, leaving the other four untouched, for callers that inject
   * fields separately.
   */
  public static void injectPlayer(
      BaseMusicActivity instance, Provider<PlaybackController> playerProvider) {
    instance.playbackController = playerProvider.get();
  }

  public static void injectRxBus(
      BaseMusicActivity instance, Provider<RxBus> rxBusProvider) {
    instance.rxBus = rxBusProvider.get();
  }

  public static void injectDatabase(
      BaseMusicActivity instance, Provider<DaoSession> databaseProvider) {
    instance.daoSession = databaseProvider.get();
  }

  public static void injectPreferences(
      BaseMusicActivity instance, Provider<SharedPreferences> preferencesProvider) {
    instance.preferences = preferencesProvider.get();
  }

  public static void injectImageLoader(
      BaseMusicActivity instance, Provider<ImageLoader> imageLoaderProvider) {
    instance.imageLoader = imageLoaderProvider.get();
  }
}
