package com.elmeno.app.musicplayer.list;

import android.content.SharedPreferences;

import com.elmeno.app.musicplayer.base.BaseActivityInjector;
import com.elmeno.app.musicplayer.base.PlaybackController;
import com.elmeno.app.musicplayer.core.imageloader.ImageLoader;
import com.elmeno.app.musicplayer.dashboard.MusicLibrary;
import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.utils.RxBus;

/**
 * Sets a ListMusicActivity's injected fields from seven holders. Match holders by their type
 * parameter, not their field name: settings holds RxBus, session DaoSession, playbackController
 * ImageLoader, dashboardRouter MusicLibrary.
 */
public final class ListMusicActivity_MembersInjector implements dagger.MembersInjector<ListMusicActivity> {
  private final javax.inject.Provider<PlaybackController> baseComponent;

  private final javax.inject.Provider<RxBus> settings;

  private final javax.inject.Provider<DaoSession> session;

  private final javax.inject.Provider<SharedPreferences> sharedPreferences;

  private final javax.inject.Provider<ImageLoader> playbackController;

  private final javax.inject.Provider<ListPresenter> listPresenter;

  private final javax.inject.Provider<MusicLibrary> dashboardRouter;

  public ListMusicActivity_MembersInjector(
      javax.inject.Provider<PlaybackController> baseComponent,
      javax.inject.Provider<RxBus> settings,
      javax.inject.Provider<DaoSession> session,
      javax.inject.Provider<SharedPreferences> sharedPreferences,
      javax.inject.Provider<ImageLoader> playbackController,
      javax.inject.Provider<ListPresenter> listPresenter,
      javax.inject.Provider<MusicLibrary> dashboardRouter) {
    // These asserts run only with assertions enabled, so null holders can otherwise be stored.
    assert baseComponent != null;
    this.baseComponent = baseComponent;
    assert settings != null;
    this.settings = settings;
    assert session != null;
    this.session = session;
    assert sharedPreferences != null;
    this.sharedPreferences = sharedPreferences;
    assert playbackController != null;
    this.playbackController = playbackController;
    assert listPresenter != null;
    this.listPresenter = listPresenter;
    assert dashboardRouter != null;
    this.dashboardRouter = dashboardRouter;
  }

  public static dagger.MembersInjector<ListMusicActivity> create(
      javax.inject.Provider<PlaybackController> baseComponent,
      javax.inject.Provider<RxBus> settings,
      javax.inject.Provider<DaoSession> session,
      javax.inject.Provider<SharedPreferences> sharedPreferences,
      javax.inject.Provider<ImageLoader> playbackController,
      javax.inject.Provider<ListPresenter> listPresenter,
      javax.inject.Provider<MusicLibrary> dashboardRouter) {
    return new ListMusicActivity_MembersInjector(
        baseComponent,
        settings,
        session,
        sharedPreferences,
        playbackController,
        listPresenter,
        dashboardRouter);
  }

  @Override
  public void injectMembers(ListMusicActivity instance) {
    // A null activity fails here, before any field is set.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base activity fields are set first, then this class's own fields; settings, session,
    // sharedPreferences and playbackController are read again below for the own fields.
    BaseActivityInjector.injectPlayer(instance, baseComponent);
    BaseActivityInjector.injectRxBus(instance, settings);
    BaseActivityInjector.injectDatabase(instance, session);
    BaseActivityInjector.injectPreferences(instance, sharedPreferences);
    BaseActivityInjector.injectImageLoader(instance, playbackController);
    instance.presenter = listPresenter.get();
    instance.eventBus = settings.get();
    instance.songDatabase = session.get();
    instance.preferences = sharedPreferences.get();
    instance.imageLoader = playbackController.get();
    instance.musicLibrary = dashboardRouter.get();
  }
}
