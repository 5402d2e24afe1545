/*
 * Assigns TabbedDialog's RxBus from a single provider; create wraps the provider, and
 * injectMembers calls its get() once per dialog injected.
 */
package com.elmeno.app.musicplayer.tabDialog;

import com.elmeno.app.musicplayer.utils.RxBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TabbedDialog_MembersInjector implements MembersInjector<TabbedDialog> {
  private final Provider<RxBus> playlistManagerProvider;

  public TabbedDialog_MembersInjector(Provider<RxBus> playlistManagerProvider) {
    // Checked only when assertions are enabled.
    assert playlistManagerProvider != null;
    this.playlistManagerProvider = playlistManagerProvider;
  }

  public static MembersInjector<TabbedDialog> create(Provider<RxBus> playlistManagerProvider) {
    return new TabbedDialog_MembersInjector(playlistManagerProvider);
  }

  @Override
  public void injectMembers(TabbedDialog instance) {
    // A null dialog is rejected with NullPointerException before the provider is used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.playlistManager = playlistManagerProvider.get();
  }
}
