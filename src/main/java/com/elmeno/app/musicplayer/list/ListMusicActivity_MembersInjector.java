/*
 * Fills a ListMusicActivity's injected fields in two passes: injectMembers first hands five of the
 * seven providers to BaseActivityInjector for the base activity's fields, then calls get() on
 * providers to set the activity's own fields. The providers are fixed at construction, through the
 * constructor or create(), and are final, so one injector can fill any number of activities.
 * Nothing is cached between calls; each injection reads its providers afresh.
 */
package com.elmeno.app.musicplayer.list;

import android.content.SharedPreferences;

import com.elmeno.app.musicplayer.base.BaseActivityInjector;
import com.elmeno.app.musicplayer.base.PlaybackController;
import com.elmeno.app.musicplayer.core.imageloader.ImageLoader;
import com.elmeno.app.musicplayer.dashboard.MusicLibrary;
import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.utils.RxBus;

/**
 * Sets a ListMusicActivity's injected fields from seven holders, each named after the field it
 * fills (session holds the DaoSession).
 */
public final class ListMusicActivity_MembersInjector implements dagger.MembersInjector<ListMusicActivity> {
  private final javax.inject.Provider<PlaybackController> playbackController;

  private final javax.inject.Provider<RxBus> eventBus;

  private final javax.inject.Provider<DaoSession> session;

  private final javax.inject.Provider<SharedPreferences> sharedPreferences;

  private final javax.inject.Provider<ImageLoader> imageLoader;

  private final javax.inject.Provider<ListPresenter> listPresenter;

  private final javax.inject.Provider<MusicLibrary> musicLibrary;

  /**
   * The null checks are Java asserts, so they act only when assertions are enabled; otherwise a
   * null provider is stored and only fails at its first get() inside injectMembers.
   */
  public ListMusicActivity_MembersInjector(
      javax.inject.Provider<PlaybackController> playbackController,
      javax.inject.Provider<RxBus> eventBus,
      javax.inject.Provider<DaoSession> session,
      javax.inject.Provider<SharedPreferences> sharedPreferences,
      javax.inject.Provider<ImageLoader> imageLoader,
      javax.inject.Provider<ListPresenter> listPresenter,
      javax.inject.Provider<MusicLibrary> musicLibrary) {
    assert playbackController != null;
    this.playbackController = playbackController;
    assert eventBus != null;
    this.eventBus = eventBus;
    assert session != null;
    this.session = session;
    assert sharedPreferences != null;
    this.sharedPreferences = sharedPreferences;
    assert imageLoader != null;
    this.imageLoader = imageLoader;
    assert listPresenter != null;
    this.listPresenter = listPresenter;
    assert musicLibrary != null;
    this.musicLibrary = musicLibrary;
  }

  /**
   * Static entry point that forwards the seven providers, in the same order, to the constructor
   * and adds nothing else.
   */
  public static dagger.MembersInjector<ListMusicActivity> create(
      javax.inject.Provider<PlaybackController> playbackController,
      javax.inject.Provider<RxBus> eventBus,
      javax.inject.Provider<DaoSession> session,
      javax.inject.Provider<SharedPreferences> sharedPreferences,
      javax.inject.Provider<ImageLoader> imageLoader,
      javax.inject.Provider<ListPresenter> listPresenter,
      javax.inject.Provider<MusicLibrary> musicLibrary) {
    return new ListMusicActivity_MembersInjector(
        playbackController,
        eventBus,
        session,
        sharedPreferences,
        imageLoader,
        listPresenter,
        musicLibrary);
  }

  @Override
  public void injectMembers(ListMusicActivity instance) {
    // A null activity is rejected before any provider is read, so no get() runs and no base field
    // is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base activity fields are set first, then this class's own fields; eventBus, session,
    // sharedPreferences and imageLoader are read again below for the own fields.
    BaseActivityInjector.injectPlayer(instance, playbackController);
    BaseActivityInjector.injectRxBus(instance, eventBus);
    BaseActivityInjector.injectDatabase(instance, session);
    BaseActivityInjector.injectPreferences(instance, sharedPreferences);
    BaseActivityInjector.injectImageLoader(instance, imageLoader);
    // playbackController feeds only the base injector, while listPresenter and musicLibrary feed
    // only the activity's own fields; whether the repeated get() calls for the other four return
    // the same object as the base pass depends on how each provider is bound.
    instance.presenter = listPresenter.get();
    instance.eventBus = eventBus.get();
    instance.songDatabase = session.get();
    instance.preferences = sharedPreferences.get();
    instance.imageLoader = imageLoader.get();
    instance.musicLibrary = musicLibrary.get();
  }
}
