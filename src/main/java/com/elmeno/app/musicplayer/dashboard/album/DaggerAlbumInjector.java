/*
 * Wires the album dashboard fragments to their dependencies. A Builder takes an AlbumModule and an
 * ApplicationComponent, and build() checks both and runs initialize(). initialize() turns each
 * component getter into a provider, builds one cached AlbumPresenter from those providers and the
 * module, and then makes one members injector per fragment type. Each inject overload hands the
 * fragment to its matching members injector. Every fragment type is given the same presenter
 * provider, so within one injector instance they all receive the same AlbumPresenter.
 */
package com.elmeno.app.musicplayer.dashboard.album;

import android.content.Context;
import android.content.SharedPreferences;

import com.elmeno.app.musicplayer.core.imageloader.ImageLoader;
import com.elmeno.app.musicplayer.dashboard.MusicLibrary;
import com.elmeno.app.musicplayer.dashboard.albums.AlbumsFragment;
import com.elmeno.app.musicplayer.dashboard.albums.AlbumsFragmentMembersInjector;
import com.elmeno.app.musicplayer.dashboard.artist.ArtistFragment;
import com.elmeno.app.musicplayer.dashboard.artist.ArtistFragmentMembersInjector;
import com.elmeno.app.musicplayer.dashboard.folder.FolderFragment;
import com.elmeno.app.musicplayer.dashboard.folder.FolderFragmentMembersInjector;
import com.elmeno.app.musicplayer.dashboard.genre.GenreFragment;
import com.elmeno.app.musicplayer.dashboard.genre.GenreFragmentMembersInjector;
import com.elmeno.app.musicplayer.dashboard.playlist.PlaylistFragment;
import com.elmeno.app.musicplayer.dashboard.playlist.PlaylistFragmentMembersInjector;
import com.elmeno.app.musicplayer.dashboard.song.SonglistFragment;
import com.elmeno.app.musicplayer.dashboard.song.SonglistFragmentMembersInjector;
import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.di.ApplicationComponent;
import com.elmeno.app.musicplayer.list.SongListLoader;
import com.elmeno.app.musicplayer.tabDialog.SearchFragment;
import com.elmeno.app.musicplayer.tabDialog.SearchFragment_MembersInjector;
import com.elmeno.app.musicplayer.utils.RxBus;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Implements FragmentInjector with one inject overload per supported fragment type; instances come
 * only from Builder.build(), since the constructor is private.
 */
public final class DaggerAlbumInjector implements FragmentInjector {
  /**
   * Every provider and injector field is assigned once in initialize() and never reassigned after
   * that.
   */
  private Provider<ImageLoader> imageLoaderProvider;
  private Provider<MusicLibrary> musicLibraryProvider;
  private Provider<RxBus> eventBusProvider;
  private Provider<Context> contextProvider;
  private Provider<SharedPreferences> preferencesProvider;
  private Provider<DaoSession> databaseProvider;
  private Provider<SongListLoader> listProvider;
  private Provider<BaseAlbumFragment> baseFragmentProvider;
  private Provider<AlbumPresenter> presenterProvider;
  private MembersInjector<FolderFragment> folderInjector;
  private MembersInjector<SonglistFragment> songlistInjector;
  private MembersInjector<PlaylistFragment> playlistInjector;
  private MembersInjector<AlbumsFragment> albumsInjector;
  private MembersInjector<ArtistFragment> artistInjector;
  private MembersInjector<GenreFragment> genreInjector;
  private MembersInjector<SearchFragment> searchInjector;

  /**
   * The assert is checked only when assertions are enabled; build() has already rejected an
   * incomplete builder before this runs.
   */
  private DaggerAlbumInjector(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here. Each create call reads the provider fields at the moment it runs, so every
   * provider must be assigned before it is passed on. For example, presenterProvider is built
   * after the six providers it takes, and imageLoaderProvider and preferencesProvider are set just
   * before the injectors that use them. Moving a create call earlier would hand it a null field.
   */
  private void initialize(final Builder builder) {
    // Each anonymous Factory copies appComponent when it is created and asks the component again
    // on every get(), with no caching. A null result makes checkNotNull throw NullPointerException
    // with the given message.
    this.musicLibraryProvider =
        new Factory<MusicLibrary>() {
          private final ApplicationComponent appComponent = builder.appComponent;

          @Override
          public MusicLibrary get() {
            return Preconditions.checkNotNull(
                   appComponent.getDashboardHelper(),
                    "Cannot return null from a non-@Nullable component method");
          }
        };

    // DoubleCheck caches the module's view, so it is created on the first get() and then reused
    // for the life of this injector.
    this.baseFragmentProvider = DoubleCheck.provider(AlbumViewFactory.create(builder.albumModule));

    // This RxBus provider is backed by getPreferenceHelper(), so whatever that getter returns is
    // the bus that every fragment and the presenter receive.
    this.eventBusProvider =
        new Factory<RxBus>() {
          private final ApplicationComponent appComponent = builder.appComponent;

          @Override
          public RxBus get() {
            return Preconditions.checkNotNull(
                   appComponent.getPreferenceHelper(),
                    "Cannot return null from a non-@Nullable component method");
          }
        };

    this.databaseProvider =
        new Factory<DaoSession>() {
          private final ApplicationComponent appComponent = builder.appComponent;

          @Override
          public DaoSession get() {
            return Preconditions.checkNotNull(
               appComponent.getDaoSession(),
                    "Cannot return null from a non-@Nullable component method");
          }
        };

    this.listProvider =
        new Factory<SongListLoader>() {
          private final ApplicationComponent appComponent = builder.appComponent;

          @Override
          public SongListLoader get() {
            return Preconditions.checkNotNull(
                   appComponent.getListHelper(),
                    "Cannot return null from a non-@Nullable component method");
          }
        };

    this.contextProvider =
        new Factory<Context>() {
          private final ApplicationComponent appComponent = builder.appComponent;

          @Override
          public Context get() {
            return Preconditions.checkNotNull(
                    appComponent.getContext(),
                    "Cannot return null from a non-@Nullable component method");
          }
        };

    // Wrapped in DoubleCheck so that every fragment injected through this injector shares one
    // AlbumPresenter. It is built lazily on the first get() from the module and the six providers.
    this.presenterProvider =
        DoubleCheck.provider(
            AlbumPresenterFactory.create(
                builder.albumModule,
                musicLibraryProvider,
                baseFragmentProvider,
                eventBusProvider,
                databaseProvider,
                listProvider,
                contextProvider));

    // Each members injector keeps the providers it is given and fills the target's injected fields
    // from them when injectMembers runs.
    this.folderInjector =
        FolderFragmentMembersInjector.create(presenterProvider, eventBusProvider);

    this.imageLoaderProvider =
        new Factory<ImageLoader>() {
          private final ApplicationComponent appComponent = builder.appComponent;

          @Override
          public ImageLoader get() {
            return Preconditions.checkNotNull(
                   appComponent.getCoreHelper(),
                    "Cannot return null from a non-@Nullable component method");
          }
        };

    this.songlistInjector =
        SonglistFragmentMembersInjector.create(presenterProvider, eventBusProvider, imageLoaderProvider);

    this.preferencesProvider =
        new Factory<SharedPreferences>() {
          private final ApplicationComponent appComponent = builder.appComponent;

          @Override
          public SharedPreferences get() {
            return Preconditions.checkNotNull(
                    appComponent.getSharedPreferences(),
                    "Cannot return null from a non-@Nullable component method");
          }
        };

    this.playlistInjector =
        PlaylistFragmentMembersInjector.create(presenterProvider, eventBusProvider, preferencesProvider);

    this.albumsInjector =
        AlbumsFragmentMembersInjector.create(presenterProvider, eventBusProvider, imageLoaderProvider);

    this.artistInjector =
        ArtistFragmentMembersInjector.create(presenterProvider, eventBusProvider, imageLoaderProvider);

    this.genreInjector = GenreFragmentMembersInjector.create(presenterProvider, eventBusProvider);

    this.searchInjector = SearchFragment_MembersInjector.create(presenterProvider, eventBusProvider);
  }

  /**
   * Injects into a fragment that already exists. AlbumsFragment calls this itself in onCreateView,
   * before setUpViews uses the injected fields.
   */
  @Override
  public void inject(FolderFragment targetCall) {
    folderInjector.injectMembers(targetCall);
  }

  @Override
  public void inject(SonglistFragment targetCall) {
    songlistInjector.injectMembers(targetCall);
  }

  @Override
  public void inject(PlaylistFragment targetCall) {
    playlistInjector.injectMembers(targetCall);
  }

  @Override
  public void inject(AlbumsFragment targetCall) {
    albumsInjector.injectMembers(targetCall);
  }

  @Override
  public void inject(ArtistFragment targetCall) {
    artistInjector.injectMembers(targetCall);
  }

  @Override
  public void inject(GenreFragment targetCall) {
    genreInjector.injectMembers(targetCall);
  }

  @Override
  public void inject(SearchFragment targetCall) {
    searchInjector.injectMembers(targetCall);
  }

  /**
   * Collects the two required inputs. The setters reject null immediately, and build() rejects a
   * builder where either input was never set.
   */
  public static final class Builder {
    private AlbumModule albumModule;
    private ApplicationComponent appComponent;

    private Builder() {}

    /**
     * A missing module or component throws IllegalStateException. The message is the type's
     * canonical name followed by " must be set".
     */
    public FragmentInjector build() {
      if (albumModule == null) {
        throw new IllegalStateException(AlbumModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerAlbumInjector(this);
    }

    public Builder albumModule(AlbumModule albumModule) {
      // checkNotNull throws NullPointerException on null, so the setter never stores null.
      this.albumModule = Preconditions.checkNotNull(albumModule);
      return this;
    }

    public Builder appComponent(ApplicationComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
