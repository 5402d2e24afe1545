/*
 * Builds the object graph for DashboardMusicActivity with Dagger. The Builder collects a
 * DashboardModule and an AppComponent, and build() refuses to go on until both are set.
 * initialize() then wires the providers once for this component. Six of them ask the AppComponent
 * again on every get() and reject a null result. Only the DashboardView provider is wrapped in
 * DoubleCheck, so only it caches its first result. inject() hands an activity to the members
 * injector, which pulls each dependency from these providers.
 */
package com.elmeno.app.musicplayer.dashboard;

import android.content.Context;
import android.content.SharedPreferences;

import com.elmeno.app.musicplayer.base.AppComponent;
import com.elmeno.app.musicplayer.base.PlaybackController;
import com.elmeno.app.musicplayer.core.imageloader.ImageLoader;
import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.utils.RxBus;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DaggerDashboardComponent implements DashboardComponent {
  private Provider<DaoSession> daoSession;

  private Provider<SharedPreferences> preferences;

  /**
   * Supplies the PlaybackController that AppComponent.getGraph() returns.
   */
  private Provider<PlaybackController> baseComponent;

  /**
   * Supplies the ImageLoader that AppComponent.getImageLoader() returns.
   */
  private Provider<ImageLoader> playerController;

  private Provider<RxBus> rxBus;

  /**
   * Supplies the DashboardView held by the module, cached after the first lookup.
   */
  private Provider<DashboardView> presenter;

  private Provider<Context> context;

  /**
   * Not cached: each get() builds a new DashboardPresenter from the view, bus, session and context
   * providers.
   */
  private Provider<DashboardPresenter> dashboardPresenter;

  private MembersInjector<DashboardMusicActivity> dashboardInjector;

  private DaggerDashboardComponent(Builder builder) {
    // build() always passes itself here, so this holds; Java asserts run only when the JVM enables
    // them.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Each anonymous factory captures builder.baseComponent at this point, so calling the
    // Builder's setter again later does not change this component.
    this.baseComponent =
        new Factory<PlaybackController>() {
          private final AppComponent component = builder.baseComponent;

          @Override
          public PlaybackController get() {
            // getGraph() is called anew on every get(); a null result throws NullPointerException
            // with this message instead of being injected.
            return Preconditions.checkNotNull(
                component.getGraph(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    this.rxBus =
        new Factory<RxBus>() {
          private final AppComponent component = builder.baseComponent;

          @Override
          public RxBus get() {
            return Preconditions.checkNotNull(
                component.getEventBus(), "Cannot return null from a non-@Nullable component method");
          }
        };
    this.daoSession =
        new Factory<DaoSession>() {
          private final AppComponent component = builder.baseComponent;

          @Override
          public DaoSession get() {
            return Preconditions.checkNotNull(
                component.getDatabase(), "Cannot return null from a non-@Nullable component method");
          }
        };
    this.preferences =
        new Factory<SharedPreferences>() {
          private final AppComponent component = builder.baseComponent;

          @Override
          public SharedPreferences get() {
            return Preconditions.checkNotNull(
                component.getPreferences(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    this.playerController =
        new Factory<ImageLoader>() {
          private final AppComponent component = builder.baseComponent;

          @Override
          public ImageLoader get() {
            return Preconditions.checkNotNull(
                component.getImageLoader(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    // DoubleCheck makes the module lookup happen once; every later call returns the same
    // DashboardView.
    this.presenter = DoubleCheck.provider(DashboardModule_ProvideViewFactory.create(builder.dashboardModule));
    this.context =
        new Factory<Context>() {
          private final AppComponent component = builder.baseComponent;

          @Override
          public Context get() {
            return Preconditions.checkNotNull(
                component.getContext(), "Cannot return null from a non-@Nullable component method");
          }
        };
    // Must run after presenter, rxBus, daoSession and context are assigned, because create stores
    // the provider references it gets now rather than reading these fields later.
    this.dashboardPresenter =
        DashboardPresenter_Factory.create(presenter, rxBus, daoSession, context);
    // The same ordering rule applies: dashboardPresenter must already be set. Arguments follow the
    // injector's parameter order: PlaybackController, RxBus, DaoSession, SharedPreferences,
    // ImageLoader, DashboardPresenter.
    this.dashboardInjector =
        DashboardMusicActivity_MembersInjector.create(
            baseComponent, rxBus, daoSession, preferences, playerController, dashboardPresenter);
  }

  @Override
  public void inject(DashboardMusicActivity activity) {
    dashboardInjector.injectMembers(activity);
  }

  public static final class Builder {
    private DashboardModule dashboardModule;

    private AppComponent baseComponent;

    private Builder() {}

    /**
     * A missing input fails here with an IllegalStateException naming the class, rather than later
     * during injection.
     */
    public DashboardComponent build() {
      if (dashboardModule == null) {
        throw new IllegalStateException(DashboardModule.class.getCanonicalName() + " must be set");
      }
      if (baseComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerDashboardComponent(this);
    }

    public Builder dashboardModule(DashboardModule dashboardModule) {
      // Null is rejected at once with NullPointerException, so build() can only find null when
      // this setter was never called.
      this.dashboardModule = Preconditions.checkNotNull(dashboardModule);
      return this;
    }

    public Builder baseComponent(AppComponent baseComponent) {
      this.baseComponent = Preconditions.checkNotNull(baseComponent);
      return this;
    }
  }
}
