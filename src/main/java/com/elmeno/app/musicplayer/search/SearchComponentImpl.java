/*
 * Builds the object graph for the search screen. A Builder collects a SearchModule and an
 * ApplicationComponent, build checks that both are set, and the constructor wires every provider
 * once in initialize. Most providers just forward to an ApplicationComponent getter and reject a
 * null result. The view comes from the module and is cached, and the presenter factory combines
 * seven providers. inject hands the activity to a members injector that sets its presenter and
 * event bus.
 */
package com.elmeno.app.musicplayer.search;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.api.LastFmApi;
import com.elmeno.app.musicplayer.dashboard.MusicLibrary;
import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.di.ApplicationComponent;
import com.elmeno.app.musicplayer.list.SongListLoader;
import com.elmeno.app.musicplayer.utils.RxBus;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchComponentImpl implements SearchComponent {
  private Provider<RxBus> eventBusProvider;
  private Provider<DaoSession> databaseProvider;
  private Provider<LastFmApi> lastFmApiProvider;
  private Provider<SearchCallbacks> viewProvider;
  private Provider<SongListLoader> itemListProvider;
  private Provider<SearchPresenter> presenterProvider;
  private Provider<MusicLibrary> dashboardProvider;
  private Provider<MusicPlayerApplication> applicationProvider;

  private MembersInjector<SearchActivity> searchActivityMembersInjector;

  private SearchComponentImpl(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Each anonymous factory copies builder.appComponent into its own field when it is created and
    // calls the getter again on every get; Preconditions.checkNotNull throws with the quoted
    // message if that getter returns null.
    this.databaseProvider =
        new Factory<DaoSession>() {
          private final ApplicationComponent applicationComponent = builder.appComponent;

          @Override
          public DaoSession get() {
            return Preconditions.checkNotNull(
                applicationComponent.getDaoSession(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    // DoubleCheck.provider caches the first result, so the module's view factory runs at most once
    // and every presenter from this component gets the same view.
    this.viewProvider =
        DoubleCheck.provider(SearchModule_ProvideViewFactory.create(builder.searchModule));

    // The event bus comes from getPreferenceHelper on the application component; this provider
    // feeds both the presenter and the activity's eventBus field.
    this.eventBusProvider =
        new Factory<RxBus>() {
          private final ApplicationComponent applicationComponent = builder.appComponent;

          @Override
          public RxBus get() {
            return Preconditions.checkNotNull(
                applicationComponent.getPreferenceHelper(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    this.itemListProvider =
        new Factory<SongListLoader>() {
          private final ApplicationComponent applicationComponent = builder.appComponent;

          @Override
          public SongListLoader get() {
            return Preconditions.checkNotNull(
                applicationComponent.getListHelper(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    this.lastFmApiProvider =
        new Factory<LastFmApi>() {
          private final ApplicationComponent applicationComponent = builder.appComponent;

          @Override
          public LastFmApi get() {
            return Preconditions.checkNotNull(
                applicationComponent.getLastFmApi(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

      this.applicationProvider =
              new Factory<MusicPlayerApplication>() {
                  private final ApplicationComponent applicationComponent = builder.appComponent;

                  @Override
                  public MusicPlayerApplication get() {
                      return Preconditions.checkNotNull(
                              applicationComponent.getApplication(),
                              "Cannot return null from a non-@Nullable component method");
                  }
              };

      this.dashboardProvider =
              new Factory<MusicLibrary>() {
                  private final ApplicationComponent applicationComponent = builder.appComponent;

                  @Override
                  public MusicLibrary get() {
                      return Preconditions.checkNotNull(
                              applicationComponent.getDashboardHelper(),
                              "Cannot return null from a non-@Nullable component method");
                  }
              };

    // Not wrapped in DoubleCheck here, so any reuse of presenters is up to
    // SearchPresenter_Factory; the seven providers must be passed in the order of its parameter
    // list.
    this.presenterProvider =
        SearchPresenter_Factory.create(
            viewProvider,
            applicationProvider,
            databaseProvider,
            eventBusProvider,
            itemListProvider,
            dashboardProvider,
            lastFmApiProvider);

    // Must be created last: it captures presenterProvider and eventBusProvider, which are null
    // until the assignments above have run.
    this.searchActivityMembersInjector =
        SearchActivityMembersInjector.create(presenterProvider, eventBusProvider);
  }

  @Override
  public void inject(SearchActivity activity) {
    // Each call asks the providers again rather than reusing objects from an earlier injection.
    searchActivityMembersInjector.injectMembers(activity);
  }

  /**
   * Both setters reject null through checkNotNull and return the builder for chaining.
   */
  public static final class Builder {
    private SearchModule searchModule;
    private ApplicationComponent appComponent;

    private Builder() {
      // Prevents instantiation
    }

    /**
     * Fails here, naming the missing type, so an incomplete builder never reaches initialize,
     * where builder.appComponent would otherwise be captured as null.
     */
    public SearchComponent build() {
      if (searchModule == null) {
        throw new IllegalStateException(SearchModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new SearchComponentImpl(this);
    }

    public Builder searchModule(SearchModule searchModule) {
      this.searchModule = Preconditions.checkNotNull(searchModule);
      return this;
    }

    public Builder appComponent(ApplicationComponent applicationComponent) {
      this.appComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
