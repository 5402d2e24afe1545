package com.elmeno.app.musicplayer.cutterlist;

import com.elmeno.app.musicplayer.utils.RxBus;

public final class CutterListActivity_MembersInjector implements a.a_2<CutterListActivity> {
  /**
   * This provider supplies the presenter, and presenterProvider supplies songRepository.
   */
  private final javax.a.a_2<CutterListPresenter> imageLoaderProvider;

  private final javax.a.a_2<RxBus> presenterProvider;

  public CutterListActivity_MembersInjector(
      javax.a.a_2<CutterListPresenter> imageLoaderProvider,
      javax.a.a_2<RxBus> presenterProvider) {
    // These asserts run only when assertions are enabled. Otherwise a null provider fails later,
    // during injection.
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static a.a_2<CutterListActivity> create(
      javax.a.a_2<CutterListPresenter> imageLoaderProvider,
      javax.a.a_2<RxBus> presenterProvider) {
    return new CutterListActivity_MembersInjector(imageLoaderProvider, presenterProvider);
  }

  @Override
  public void a(CutterListActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = imageLoaderProvider.b();
    instance.songRepository  = presenterProvider.b();
  }
}
