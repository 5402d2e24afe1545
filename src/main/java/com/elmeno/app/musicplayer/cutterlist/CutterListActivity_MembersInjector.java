package com.elmeno.app.musicplayer.cutterlist;

import com.elmeno.app.musicplayer.utils.RxBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CutterListActivity_MembersInjector implements MembersInjector<CutterListActivity> {
  /**
   * This provider supplies the presenter, and presenterProvider supplies eventBus.
   */
  private final Provider<CutterListPresenter> imageLoaderProvider;

  private final Provider<RxBus> presenterProvider;

  public CutterListActivity_MembersInjector(
      Provider<CutterListPresenter> imageLoaderProvider,
      Provider<RxBus> presenterProvider) {
    // These asserts run only when assertions are enabled. Otherwise a null provider fails later,
    // during injection.
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<CutterListActivity> create(
      Provider<CutterListPresenter> imageLoaderProvider,
      Provider<RxBus> presenterProvider) {
    return new CutterListActivity_MembersInjector(imageLoaderProvider, presenterProvider);
  }

  @Override
  public void injectMembers(CutterListActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = imageLoaderProvider.get();
    instance.eventBus  = presenterProvider.get();
  }
}
