/*
 * Dagger members injector for ScanService. ScanService.onCreate asks the app component to inject
 * it, and the component calls injectMembers here, which fills rxBus before onHandleIntent sends
 * its UpdateEvent.
 */
package com.elmeno.app.musicplayer.preference;

import com.elmeno.app.musicplayer.utils.RxBus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets ScanService.rxBus from the provider each time injectMembers is called.
 */
public final class ScanServiceMembersInjector implements MembersInjector<ScanService> {
  private final Provider<RxBus> rxBusProvider;

  public ScanServiceMembersInjector(Provider<RxBus> rxBusProvider) {
    this.rxBusProvider = rxBusProvider;
  }

  public static MembersInjector<ScanService> create(Provider<RxBus> rxBusProvider) {
    return new ScanServiceMembersInjector(rxBusProvider);
  }

  @Override
  public void injectMembers(ScanService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Asks the provider on each call; whether every service gets the same bus depends on the
    // provider's scope.
    instance.rxBus = rxBusProvider.get();
  }
}
