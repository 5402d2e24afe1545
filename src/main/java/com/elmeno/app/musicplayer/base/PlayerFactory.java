/*
 * Builds a PlaybackController by fetching one value from each of nine providers and passing them,
 * in a fixed order, to the module's provideGraph method. Nothing is cached: every get() call asks
 * all nine providers again and calls provideGraph again. Any sharing of the result must therefore
 * come from the providers or the module.
 */
package com.elmeno.app.musicplayer.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.elmeno.app.musicplayer.api.GeniusApi;
import com.elmeno.app.musicplayer.dashboard.MusicLibrary;
import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.list.SongListLoader;
import com.elmeno.app.musicplayer.utils.FileCache;
import com.elmeno.app.musicplayer.utils.RxBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PlayerFactory implements Factory<PlaybackController> {
  private final GraphProvider module;

  /**
   * Supplies the PlayerController passed first to provideGraph; ServiceModuleFactory also produces
   * a PlayerController from a GraphProvider, so it can fill this slot.
   */
  private final Provider<PlayerController> stateProvider;

  /**
   * This provider yields the RxBus, which is the second argument of provideGraph.
   */
  private final Provider<RxBus> queueProvider;

  private final Provider<Context> contextProvider;

  private final Provider<DaoSession> databaseProvider;

  private final Provider<MusicLibrary> dashboardProvider;

  private final Provider<SongListLoader> listProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<FileCache> utilsProvider;

  private final Provider<GeniusApi> geniusApiProvider;

  public PlayerFactory(
      GraphProvider module,
      Provider<PlayerController> stateProvider,
      Provider<RxBus> queueProvider,
      Provider<Context> contextProvider,
      Provider<DaoSession> databaseProvider,
      Provider<MusicLibrary> dashboardProvider,
      Provider<SongListLoader> listProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<FileCache> utilsProvider,
      Provider<GeniusApi> geniusApiProvider) {
    // As in the other factories, these checks only run with assertions enabled; without them a
    // null provider surfaces as a NullPointerException inside get().
    assert module != null;
    this.module = module;
    assert stateProvider != null;
    this.stateProvider = stateProvider;
    assert queueProvider != null;
    this.queueProvider = queueProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert databaseProvider != null;
    this.databaseProvider = databaseProvider;
    assert dashboardProvider != null;
    this.dashboardProvider = dashboardProvider;
    assert listProvider != null;
    this.listProvider = listProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert utilsProvider != null;
    this.utilsProvider = utilsProvider;
    assert geniusApiProvider != null;
    this.geniusApiProvider = geniusApiProvider;
  }

  /**
   * Argument order must match provideGraph's parameter list exactly. The nine get() calls run left
   * to right, so a provider that throws stops the ones after it from being asked. A null result is
   * rejected with a NullPointerException carrying the message below.
   */
  @Override
  public PlaybackController get() {
    return Preconditions.checkNotNull(
        module.provideGraph(
            stateProvider.get(),
            queueProvider.get(),
            contextProvider.get(),
            databaseProvider.get(),
            dashboardProvider.get(),
            listProvider.get(),
            preferencesProvider.get(),
            utilsProvider.get(),
            geniusApiProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Equivalent to calling the constructor; it returns the Factory type, so callers need not name
   * this class.
   */
  public static Factory<PlaybackController> create(
      GraphProvider module,
      Provider<PlayerController> stateProvider,
      Provider<RxBus> queueProvider,
      Provider<Context> contextProvider,
      Provider<DaoSession> databaseProvider,
      Provider<MusicLibrary> dashboardProvider,
      Provider<SongListLoader> listProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<FileCache> utilsProvider,
      Provider<GeniusApi> geniusApiProvider) {
    return new PlayerFactory(
        module,
        stateProvider,
        queueProvider,
        contextProvider,
        databaseProvider,
        dashboardProvider,
        listProvider,
        preferencesProvider,
        utilsProvider,
        geniusApiProvider);
  }
}
