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
public final class ListMusicActivity_MembersInjector implements a.a_2<ListMusicActivity> {
  private final javax.a.a_2<PlaybackController> baseComponent;

  private final javax.a.a_2<RxBus> settings;

  private final javax.a.a_2<DaoSession> session;

  private final javax.a.a_2<SharedPreferences> sharedPreferences;

  private final javax.a.a_2<ImageLoader> playbackController;

  private final javax.a.a_2<ListPresenter> listPresenter;

  private final javax.a.a_2<MusicLibrary> dashboardRouter;

  public ListMusicActivity_MembersInjector(
      javax.a.a_2<PlaybackController> baseComponent,
      javax.a.a_2<RxBus> settings,
      javax.a.a_2<DaoSession> session,
      javax.a.a_2<SharedPreferences> sharedPreferences,
      javax.a.a_2<ImageLoader> playbackController,
      javax.a.a_2<ListPresenter> listPresenter,
      javax.a.a_2<MusicLibrary> dashboardRouter) {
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

  public static a.a_2<ListMusicActivity> create(
      javax.a.a_2<PlaybackController> baseComponent,
      javax.a.a_2<RxBus> settings,
      javax.a.a_2<DaoSession> session,
      javax.a.a_2<SharedPreferences> sharedPreferences,
      javax.a.a_2<ImageLoader> playbackController,
      javax.a.a_2<ListPresenter> listPresenter,
      javax.a.a_2<MusicLibrary> dashboardRouter) {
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
  public void a(ListMusicActivity instance) {
    // A null activity fails here, before any field is set.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base activity fields are set first, then this class's own fields; settings, session,
    // sharedPreferences and playbackController are read again below for the own fields.
    BaseActivityInjector.injectPlayer(instance, baseComponent);
    BaseActivityInjector.injectSettings(instance, settings);
    BaseActivityInjector.injectDatabase(instance, session);
    BaseActivityInjector.injectPreferences(instance, sharedPreferences);
    BaseActivityInjector.injectEqualizer(instance, playbackController);
    instance.presenter = listPresenter.b();
    instance.eventBus = settings.b();
    instance.songDatabase = session.b();
    instance.preferences = sharedPreferences.b();
    instance.playerManager = playbackController.b();
    instance.imageLoader = dashboardRouter.b();
  }
}
