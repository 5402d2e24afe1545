/*
 * Builds AlbumPresenter instances for Dagger from an AlbumModule and one Provider per presenter
 * dependency. Each get() pulls a value from every provider and passes them, in order, to the
 * module's providePresenter, which creates a new presenter each time; nothing is cached here, so
 * two get() calls yield two presenters, and each subscribes to the bus as soon as it is built.
 */
package com.elmeno.app.musicplayer.dashboard.album;

import android.content.Context;

import com.elmeno.app.musicplayer.dashboard.MusicLibrary;
import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.list.SongListLoader;
import com.elmeno.app.musicplayer.utils.RxBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AlbumPresenterFactory implements Factory<AlbumPresenter> {
  private final AlbumModule module;
  private final Provider<MusicLibrary> dataManagerProvider;
  private final Provider<BaseAlbumFragment> viewProvider;
  private final Provider<RxBus> rxBusProvider;
  private final Provider<DaoSession> dbProvider;
  private final Provider<SongListLoader> listProvider;
  private final Provider<Context> contextProvider;

  public AlbumPresenterFactory(
      AlbumModule module,
      Provider<MusicLibrary> dataManagerProvider,
      Provider<BaseAlbumFragment> viewProvider,
      Provider<RxBus> rxBusProvider,
      Provider<DaoSession> dbProvider,
      Provider<SongListLoader> listProvider,
      Provider<Context> contextProvider) {
    // These checks run only with assertions enabled; without them a null argument is kept and
    // shows up as a NullPointerException on the first get().
    assert module != null;
    this.module = module;
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert rxBusProvider != null;
    this.rxBusProvider = rxBusProvider;
    assert dbProvider != null;
    this.dbProvider = dbProvider;
    assert listProvider != null;
    this.listProvider = listProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public AlbumPresenter get() {
    // Provider calls run left to right in parameter order; a null from providePresenter makes
    // checkNotNull throw a NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        module.providePresenter(
            dataManagerProvider.get(),
            viewProvider.get(),
            rxBusProvider.get(),
            dbProvider.get(),
            listProvider.get(),
            contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point with the same effect as calling the constructor with these arguments.
   */
  public static Factory<AlbumPresenter> create(
      AlbumModule module,
      Provider<MusicLibrary> dataManagerProvider,
      Provider<BaseAlbumFragment> viewProvider,
      Provider<RxBus> rxBusProvider,
      Provider<DaoSession> dbProvider,
      Provider<SongListLoader> listProvider,
      Provider<Context> contextProvider) {
    return new AlbumPresenterFactory(
        module, dataManagerProvider, viewProvider, rxBusProvider, dbProvider, listProvider, contextProvider);
  }
}
