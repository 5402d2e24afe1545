/*
 * Dagger component that wires a CutterListActivity. Its Builder needs a CutterListModule and an
 * ApplicationComponent. build() then runs initialize once, turning application-level objects into
 * providers and chaining them into the presenter factory and the activity's members injector.
 * inject() only replays that prepared chain on the given activity.
 */
package com.elmeno.app.musicplayer.cutterlist;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.dashboard.MusicLibrary;
import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.di.ApplicationComponent;
import com.elmeno.app.musicplayer.utils.RxBus;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerCutterListComponent implements CutterListActivityInjector {

    private Provider<MusicPlayerApplication> application;
    private Provider<RxBus> utils;
    private Provider<DaoSession> database;
    private Provider<CutterListView> viewProvider;
    private Provider<MusicLibrary> repository;
    private Provider<CutterListPresenter> presenterProvider;
    private MembersInjector<CutterListActivity> membersInjector;

    private DaggerCutterListComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }


    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        // Each of these anonymous factories keeps the ApplicationComponent captured at initialize
        // time and calls it again on every get(), throwing NullPointerException with this message
        // if the component returns null.
        this.application = new Factory<MusicPlayerApplication>() {
            private final ApplicationComponent appComponent = builder.appComponent;

            @Override
            public MusicPlayerApplication get() {
                return Preconditions.checkNotNull(
                        appComponent.getApplication(),
                        "Cannot return null from a non-@Nullable component method");
            }
        };

        // The RxBus is obtained from the component's getPreferenceHelper method.
        this.utils = new Factory<RxBus>() {
            private final ApplicationComponent appComponent = builder.appComponent;

            @Override
            public RxBus get() {
                return Preconditions.checkNotNull(appComponent.getPreferenceHelper(), "Cannot return null from a non-@Nullable component method");
            }
        };

        this.database = new Factory<DaoSession>() {
            private final ApplicationComponent appComponent = builder.appComponent;

            @Override
            public DaoSession get() {
                return Preconditions.checkNotNull(appComponent.getDaoSession(), "Cannot return null from a non-@Nullable component method");
            }
        };

        // DoubleCheck caches the module's result, so every consumer of this component gets the
        // same view instance.
        this.viewProvider = DoubleCheck.provider(CutterListModule_ProvideFactory.create(builder.cutterListModule));

        // The MusicLibrary comes from getDashboardHelper on the application component.
        this.repository = new Factory<MusicLibrary>() {
            private final ApplicationComponent appComponent = builder.appComponent;

            @Override
            public MusicLibrary get() {
                return Preconditions.checkNotNull(appComponent.getDashboardHelper(), "Cannot return null from a non-@Nullable component method");
            }
        };

        // The presenter factory is not wrapped in DoubleCheck, so each request for a presenter
        // creates a new one.
        this.presenterProvider = CutterListPresenter_Factory.create(utils, viewProvider, repository);

        // The injector receives the presenter provider and the bus provider and sets them on the
        // activity when inject runs.
        this.membersInjector = CutterListActivity_MembersInjector.create(presenterProvider, utils);
    }

    @Override
    public void inject(CutterListActivity activity) {
        membersInjector.injectMembers(activity);
    }


    public static final class Builder {
        private CutterListModule cutterListModule;
        private ApplicationComponent appComponent;

        private Builder() {
        }

        /**
         * Both dependencies must be set before building; a missing one throws
         * IllegalStateException naming its class rather than failing later during injection.
         */
        public CutterListActivityInjector build() {
            if (cutterListModule == null) {
                throw new IllegalStateException(CutterListModule.class.getCanonicalName() + " must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerCutterListComponent(this);
        }

        /**
         * Setters reject null at once, so build() only has to check for setters that were never
         * called.
         */
        public Builder cutterListModule(CutterListModule cutterListModule) {
            this.cutterListModule = Preconditions.checkNotNull(cutterListModule);
            return this;
        }

        public Builder appComponent(ApplicationComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }
    }
}
