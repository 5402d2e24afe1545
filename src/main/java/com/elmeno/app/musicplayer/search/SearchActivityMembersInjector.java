/*
 * Sets the presenter and event bus fields of a search activity from the two providers it holds.
 * Each injectMembers call asks both providers again, so whether an activity gets a new or a shared
 * object depends on the providers given to create.
 */
package com.elmeno.app.musicplayer.search;

import com.elmeno.app.musicplayer.utils.RxBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchActivityMembersInjector implements MembersInjector<SearchActivity> {
  private final Provider<SearchPresenter> presenterProvider;
  private final Provider<RxBus> eventBusProvider;

  public SearchActivityMembersInjector(
      Provider<SearchPresenter> presenterProvider, Provider<RxBus> eventBusProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<SearchActivity> create(
      Provider<SearchPresenter> presenterProvider, Provider<RxBus> eventBusProvider) {
    return new SearchActivityMembersInjector(presenterProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(SearchActivity instance) {
    // A null activity is rejected up front, before the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }

    instance.searchPresenter = presenterProvider.get();
    instance.eventBus = eventBusProvider.get();

  }


}
