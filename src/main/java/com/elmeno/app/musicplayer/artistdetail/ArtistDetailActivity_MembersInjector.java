/*
 * Fills an ArtistDetailActivity's injected fields from seven providers. The constructor asserts
 * that each provider is non-null, and those checks run only when assertions are enabled.
 * injectMembers first sets the fields the activity shares with other screens through the
 * BaseActivityInjector helpers, and then sets the activity's own fields. Three providers,
 * eventBus, preferences and imageLoader, are read twice: once by a base helper and once for the
 * activity's own field.
 */
package com.elmeno.app.musicplayer.artistdetail;

import android.content.SharedPreferences;

import com.elmeno.app.musicplayer.base.BaseActivityInjector;
import com.elmeno.app.musicplayer.base.PlaybackController;
import com.elmeno.app.musicplayer.core.imageloader.ImageLoader;
import com.elmeno.app.musicplayer.dashboard.MusicLibrary;
import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.utils.RxBus;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ArtistDetailActivity_MembersInjector implements MembersInjector<ArtistDetailActivity> {
  /**
   * Handed to BaseActivityInjector.injectPlayer only; the activity has no field of its own fed
   * from this provider.
   */
  private final Provider<PlaybackController> base;

  private final Provider<RxBus> eventBus;

  private final Provider<DaoSession> database;

  private final Provider<SharedPreferences> preferences;

  private final Provider<ImageLoader> imageLoader;

  private final Provider<ArtistDetailPresenter> presenter;

  /**
   * Feeds the activity's musicLibrary field.
   */
  private final Provider<MusicLibrary> dashboard;

  public ArtistDetailActivity_MembersInjector(
      Provider<PlaybackController> base,
      Provider<RxBus> eventBus,
      Provider<DaoSession> database,
      Provider<SharedPreferences> preferences,
      Provider<ImageLoader> imageLoader,
      Provider<ArtistDetailPresenter> presenter,
      Provider<MusicLibrary> dashboard) {
    assert base != null;
    this.base = base;
    assert eventBus != null;
    this.eventBus = eventBus;
    assert database != null;
    this.database = database;
    assert preferences != null;
    this.preferences = preferences;
    assert imageLoader != null;
    this.imageLoader = imageLoader;
    assert presenter != null;
    this.presenter = presenter;
    assert dashboard != null;
    this.dashboard = dashboard;
  }

  public static MembersInjector<ArtistDetailActivity> create(
      Provider<PlaybackController> base,
      Provider<RxBus> eventBus,
      Provider<DaoSession> database,
      Provider<SharedPreferences> preferences,
      Provider<ImageLoader> imageLoader,
      Provider<ArtistDetailPresenter> presenter,
      Provider<MusicLibrary> dashboard) {
    return new ArtistDetailActivity_MembersInjector(
        base,
        eventBus,
        database,
        preferences,
        imageLoader,
        presenter,
        dashboard);
  }

  @Override
  public void injectMembers(ArtistDetailActivity instance) {
    // A null instance fails here, before any provider is called, so no field is ever half-set.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base helpers receive the providers themselves rather than values, so each helper decides
    // when get is called.
    BaseActivityInjector.injectPlayer(instance, base);
    BaseActivityInjector.injectRxBus(instance, eventBus);
    BaseActivityInjector.injectDatabase(instance, database);
    BaseActivityInjector.injectPreferences(instance, preferences);
    BaseActivityInjector.injectImageLoader(instance, imageLoader);
    instance.presenter = presenter.get();
    // Whether this value and the one the base helper received are the same object depends on how
    // the provider is scoped.
    instance.eventBus = eventBus.get();
    instance.preferences = preferences.get();
    instance.musicLibrary = dashboard.get();
    instance.imageLoader = imageLoader.get();
  }
}
