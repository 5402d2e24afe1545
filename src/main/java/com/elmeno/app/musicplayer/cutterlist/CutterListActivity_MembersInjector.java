/*
 * Dagger members injector that fills the activity's presenter and eventBus fields from two
 * providers. The providers are passed in through create or the constructor. injectMembers asks
 * each provider for a value on every call, so whether instances are shared depends on how the
 * providers are scoped.
 */
package com.elmeno.app.musicplayer.cutterlist;

import com.elmeno.app.musicplayer.utils.RxBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CutterListActivity_MembersInjector implements MembersInjector<CutterListActivity> {
  private final Provider<CutterListPresenter> presenterProvider;

  private final Provider<RxBus> eventBusProvider;

  public CutterListActivity_MembersInjector(
      Provider<CutterListPresenter> presenterProvider,
      Provider<RxBus> eventBusProvider) {
    // These null checks run only when assertions are enabled.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<CutterListActivity> create(
      Provider<CutterListPresenter> presenterProvider,
      Provider<RxBus> eventBusProvider) {
    return new CutterListActivity_MembersInjector(presenterProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(CutterListActivity instance) {
    // A null activity is refused before either provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
    instance.eventBus  = eventBusProvider.get();
  }
}
