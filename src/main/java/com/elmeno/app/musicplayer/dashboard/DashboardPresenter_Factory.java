/*
 * Supplies a new DashboardPresenter on each get(), taking its view, RxBus, DaoSession and Context
 * from four providers at that moment. The component passes this factory to the activity's members
 * injector, so every injection creates a fresh presenter.
 */
package com.elmeno.app.musicplayer.dashboard;

import android.content.Context;

import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.utils.RxBus;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class DashboardPresenter_Factory implements Factory<DashboardPresenter> {
  private final Provider<DashboardView> viewProvider;

  private final Provider<RxBus> rxBusProvider;

  private final Provider<DaoSession> daoSessionProvider;

  private final Provider<Context> contextProvider;

  public DashboardPresenter_Factory(
      Provider<DashboardView> viewProvider,
      Provider<RxBus> rxBusProvider,
      Provider<DaoSession> daoSessionProvider,
      Provider<Context> contextProvider) {
    // These checks run only when JVM assertions are enabled; otherwise a null provider is stored
    // without complaint.
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert rxBusProvider != null;
    this.rxBusProvider = rxBusProvider;
    assert daoSessionProvider != null;
    this.daoSessionProvider = daoSessionProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public DashboardPresenter get() {
    // Nothing is cached here, so two get() calls give two presenters. They share one view only
    // because the component wraps the view provider in DoubleCheck.
    return new DashboardPresenter(
        viewProvider.get(),
        rxBusProvider.get(),
        daoSessionProvider.get(),
        contextProvider.get());
  }

  public static Factory<DashboardPresenter> create(
      Provider<DashboardView> viewProvider,
      Provider<RxBus> rxBusProvider,
      Provider<DaoSession> daoSessionProvider,
      Provider<Context> contextProvider) {
    return new DashboardPresenter_Factory(
        viewProvider, rxBusProvider, daoSessionProvider, contextProvider);
  }
}
