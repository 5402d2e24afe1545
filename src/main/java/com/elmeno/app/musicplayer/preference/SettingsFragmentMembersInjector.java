/*
 * Dagger members injector for SettingsActivity.SettingsFragment. SettingsFragment.onCreate has the
 * app component inject it, and the component calls injectMembers here, which fills rxBus before
 * addPreferencesFromResource and before any preference change can be announced.
 */
package com.elmeno.app.musicplayer.preference;

import com.elmeno.app.musicplayer.utils.RxBus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets SettingsActivity.SettingsFragment.rxBus from the provider each time injectMembers is called.
 */
public final class SettingsFragmentMembersInjector implements MembersInjector<SettingsActivity.SettingsFragment> {
  private final Provider<RxBus> rxBusProvider;

  public SettingsFragmentMembersInjector(Provider<RxBus> rxBusProvider) {
    this.rxBusProvider = rxBusProvider;
  }

  public static MembersInjector<SettingsActivity.SettingsFragment> create(Provider<RxBus> rxBusProvider) {
    return new SettingsFragmentMembersInjector(rxBusProvider);
  }

  @Override
  public void injectMembers(SettingsActivity.SettingsFragment instance) {
    // A null fragment is rejected with NullPointerException, so a failed injection is reported
    // here rather than when rxBus is first used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked on every call; its scope decides whether every fragment gets the same
    // bus.
    instance.rxBus = rxBusProvider.get();
  }
}
