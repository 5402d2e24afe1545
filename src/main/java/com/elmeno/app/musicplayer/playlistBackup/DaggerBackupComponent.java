/*
 * Wires the backup and restore screens from two inputs set on the Builder: a PlaylistBackupModule
 * and the application component. initialize builds one provider per dependency. The context,
 * database, loader and bus providers ask the application component again on every get. The
 * BackupManager provider is wrapped in DoubleCheck, so the first injection creates the manager and
 * both screens of this component share that instance.
 */
package com.elmeno.app.musicplayer.playlistBackup;

import android.content.Context;

import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.di.ApplicationComponent;
import com.elmeno.app.musicplayer.list.SongListLoader;
import com.elmeno.app.musicplayer.utils.RxBus;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The backup graph over the application graph: one BackupManager per component, given the
 * module's listener.
 */
public final class DaggerBackupComponent implements BackupComponent {

    private Provider<PlaylistsLoadedListener> listenerProvider;
    private Provider<Context> contextProvider;
    private Provider<DaoSession> databaseProvider;
    private Provider<SongListLoader> loaderProvider;
    private Provider<RxBus> busProvider;
    private Provider<BackupManager> managerProvider;

    private DaggerBackupComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        // Both inputs are captured in final locals that the anonymous factories below read.
        final PlaylistBackupModule module = builder.playlistBackupModule;
        final ApplicationComponent appComponent = builder.appComponent;
        this.listenerProvider = new Factory<PlaylistsLoadedListener>() {
            @Override
            public PlaylistsLoadedListener get() {
                // The module's listener is requested only when a manager is built, and the manager
                // is cached below, so provideListener runs once per component.
                return Preconditions.checkNotNull(module.provideListener(),
                        "Cannot return null from a non-@Nullable @Provides method");
            }
        };
        this.contextProvider = new Factory<Context>() {
            @Override
            public Context get() {
                // Each of these factories throws a NullPointerException with this message when the
                // application component returns null.
                return Preconditions.checkNotNull(appComponent.getContext(),
                        "Cannot return null from a non-@Nullable component method");
            }
        };
        this.databaseProvider = new Factory<DaoSession>() {
            @Override
            public DaoSession get() {
                return Preconditions.checkNotNull(appComponent.getDaoSession(),
                        "Cannot return null from a non-@Nullable component method");
            }
        };
        this.loaderProvider = new Factory<SongListLoader>() {
            @Override
            public SongListLoader get() {
                return Preconditions.checkNotNull(appComponent.getListHelper(),
                        "Cannot return null from a non-@Nullable component method");
            }
        };
        this.busProvider = new Factory<RxBus>() {
            @Override
            public RxBus get() {
                // The RxBus for the restore screen is read from getPreferenceHelper on each get
                // and is not cached here.
                return Preconditions.checkNotNull(appComponent.getPreferenceHelper(),
                        "Cannot return null from a non-@Nullable component method");
            }
        };
        // DoubleCheck keeps the first manager it builds and creates it at most once, even with
        // concurrent calls. Later gets return that same object.
        this.managerProvider = DoubleCheck.provider(new Factory<BackupManager>() {
            @Override
            public BackupManager get() {
                return new BackupManager(listenerProvider.get(), contextProvider.get(),
                        databaseProvider.get(), loaderProvider.get());
            }
        });
    }

    @Override
    public void injectBackupActivity(BackupActivity activity) {
        Preconditions.checkNotNull(activity, "Cannot inject members into a null reference");
        // Only the manager is injected here; the backup screen gets no event bus.
        activity.presenter = managerProvider.get();
    }

    @Override
    public void injectRestoreActivity(RestoreActivity activity) {
        Preconditions.checkNotNull(activity, "Cannot inject members into a null reference");
        activity.presenter = managerProvider.get();
        // The restore screen gets the same manager as a backup screen injected by this component,
        // plus the bus.
        activity.eventBus = busProvider.get();
    }

    public static final class Builder {
        private PlaylistBackupModule playlistBackupModule;
        private ApplicationComponent appComponent;

        private Builder() {
        }

        public BackupComponent build() {
            // Both inputs are required. A missing one fails here, naming its class, rather than
            // later as a null inside a factory.
            if (playlistBackupModule == null) {
                throw new IllegalStateException(PlaylistBackupModule.class.getCanonicalName() + " must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerBackupComponent(this);
        }

        public Builder playlistBackupModule(PlaylistBackupModule playlistBackupModule) {
            this.playlistBackupModule = Preconditions.checkNotNull(playlistBackupModule);
            return this;
        }

        /**
         * Stores the application component. A null argument throws at once, before build.
         */
        public Builder initialize(ApplicationComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }
    }
}
