/*
 * Loads music library data for a BaseAlbumFragment and turns RxBus events into view updates. Each
 * load method wraps one MusicLibrary, SongListLoader or playlist DAO query in a Single that runs
 * on the io scheduler and delivers on the main thread, where the result reaches the view either as
 * is or mapped to MediaItem rows. The constructor at once subscribes a listener that refreshes or
 * resets the view; observeEvents adds a second listener for navigation, album and counter events.
 * Every Subscription goes into one list that dispose cancels, and setType records the shown
 * category, which the second listener reads.
 */
package com.elmeno.app.musicplayer.dashboard.album;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.dashboard.MusicLibrary;
import com.elmeno.app.musicplayer.dashboard.song.SonglistFragment;
import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.list.SongListLoader;
import com.elmeno.app.musicplayer.model.Album;
import com.elmeno.app.musicplayer.model.Category;
import com.elmeno.app.musicplayer.model.Folder;
import com.elmeno.app.musicplayer.model.Genre;
import com.elmeno.app.musicplayer.model.MediaItem;
import com.elmeno.app.musicplayer.model.Playlist;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.models.AlbumCounter;
import com.elmeno.app.musicplayer.utils.models.AlbumItem;
import com.elmeno.app.musicplayer.utils.models.AlbumWrapper;
import com.elmeno.app.musicplayer.utils.models.IndexedSong;
import com.elmeno.app.musicplayer.utils.models.ItemList;
import com.elmeno.app.musicplayer.utils.models.NavigationTarget;
import com.elmeno.app.musicplayer.utils.models.QueryEvent;
import com.elmeno.app.musicplayer.utils.models.SongChange;
import com.elmeno.app.musicplayer.utils.models.SongSelection;
import com.elmeno.app.musicplayer.utils.models.TitleEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Single;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.internal.schedulers.ExecutorScheduler;
import rx.schedulers.Schedulers;

public class AlbumPresenter {
    /**
     * Holds both bus listeners and every one-shot load subscription; dispose walks this list.
     */
    private List<Subscription> subscriptions = new ArrayList<>();
    private MusicLibrary dataManager;
    private BaseAlbumFragment view;
    private RxBus rxBus;
    private DaoSession database;
    private SongListLoader listManager;
    private Context context;
    /**
     * Mirror of the "sortType" shared preference, -1 when the key was never stored.
     */
    private int sortType;
    /**
     * Category last chosen through setType or loadPlaylists; the second bus listener refreshes on
     * IndexedSong index 6 only while this is 1.
     */
    private int currentType;

    /**
     * The DaoSession arrives as mySQLLiteHelper; the application context serves string lookups and
     * the default shared preferences.
     */
    public AlbumPresenter(MusicLibrary dataManager, BaseAlbumFragment baseAlbumFragment, RxBus rxBus, DaoSession mySQLLiteHelper, SongListLoader listManager, Context applicationContext) {
        this.dataManager = dataManager;
        this.view = baseAlbumFragment;
        this.rxBus = rxBus;
        this.database = mySQLLiteHelper;
        this.listManager = listManager;
        this.context = applicationContext;
        sortType = PreferenceManager.getDefaultSharedPreferences(applicationContext).getInt("sortType", -1);
        // Subscribing in the constructor means refresh and reset events reach the view from the
        // moment the presenter exists, before any data is loaded.
        subscribeToBus();
    }

    /**
     * Routes bus events: queries refresh the view or toggle the recently added section,
     * playlist-added titles, song selections and song changes reset it, and IndexedSong index 8
     * refreshes it; everything else is ignored here.
     */
    private void subscribeToBus() {
        subscriptions.add(rxBus.observe().subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o instanceof QueryEvent) {
                    // The "isShowRecently" query acts only when the view is a SonglistFragment; on
                    // any other view it falls through to the remaining checks, which do not match,
                    // so nothing happens.
                    if (view instanceof SonglistFragment && ((QueryEvent) o).getQuery().equals("isShowRecently"))
                        ((SonglistFragment) view).updateRecentlyAddedVisibility();
                    else if (((QueryEvent) o).getQuery().equals("isShowPhoto"))
                        view.refresh();
                    else if (((QueryEvent) o).getQuery().equals("scanAll")) {
                        // A full scan and the photo toggle both end in the same refresh.
                        view.refresh();
                    }
                } else if (o instanceof TitleEvent) {
                    // The match is a substring test, so any title containing the localized
                    // song_added_playlist text resets the view, whatever else it says.
                    if (((TitleEvent) o).getTitle().contains(context.getString(R.string.song_added_playlist))) {
                        view.onReset();
                    }
                } else if (o instanceof SongSelection || o instanceof SongChange)
                    view.onReset();
                else if (o instanceof IndexedSong) {
                    // Only index 8 counts for this listener; other IndexedSong values fall through
                    // with no effect.
                    if (((IndexedSong) o).getIndex() == 8)
                        view.refresh();
                }
            }
        }));
    }

    /**
     * Registers a separate bus listener that the constructor does not start, so callers must
     * invoke it; each call adds another subscription, and two calls make every event handled
     * twice.
     */
    public void observeEvents() {
        subscriptions.add(rxBus
                .observe()
                .subscribeOn(new ExecutorScheduler(AsyncTask.THREAD_POOL_EXECUTOR))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (o instanceof NavigationTarget) {
                            // Kind 1 shows the target's folder alone, in edit mode; kind 2 is
                            // matched but does nothing, and other kinds are ignored.
                            if (((NavigationTarget) o).getKind() == 1) {
                                Category category = ((NavigationTarget) o).getFolder();
                                List<Category> categories = new ArrayList<>();
                                category.setEdit(true);
                                categories.add(category);
                                // The second argument matches the edit flag just set on the
                                // category: true here, false in the album and rename paths.
                                view.onSongsLoaded(categories, true);
                            } else if (((NavigationTarget) o).getKind() == 2) {

                            }
                        } else if (o instanceof AlbumItem) {
                            int index = ((AlbumItem) o).getPosition();
                            // Position 2 shows the item's album alone, not editable; position 1
                            // renames it through updatePlaylist; other positions do nothing.
                            if (index == 2) {
                                Category category = ((AlbumItem) o).getAlbum();
                                List<Category> categories = new ArrayList<>();
                                category.setEdit(false);
                                categories.add(category);
                                view.onSongsLoaded(categories, false);
                            } else if (index == 1) {
                                AlbumItem albumItem = (AlbumItem) o;
                                updatePlaylist(albumItem.getTitle(), albumItem.getUri(), albumItem.getAlbum());

                            }

                        } else if (o instanceof AlbumCounter) {
                            // Only a count of exactly 1 binds the event's album; any other count
                            // drops the event.
                            if (((AlbumCounter) o).getCount() == 1) {
                                view.bindData(((AlbumCounter) o).getAlbum());
                            }
                        } else if (o instanceof AlbumWrapper || o instanceof ItemList) {
                            // This code reads nothing from AlbumWrapper and ItemList events; they
                            // only trigger a full refresh.
                            view.refresh();
                        } else {
                            // Fallback for every other event type: only IndexedSong index 6 acts,
                            // and only while currentType is 1, the playlist category.
                            if(currentType == 1){
                                if (o instanceof IndexedSong && ((IndexedSong) o).getIndex() == 6)
                                    view.refresh();
                            }
                        }
                    }
                })
        );
    }

    /**
     * Calls addSongsToPlaylist with the playlist DAO, the new title, the uri and the album's id,
     * then renames the in-memory category and shows it alone, not editable. For title "Mix" and id
     * 7 the library call gets "Mix" and 7, and the view receives one category named "Mix". If the
     * library call throws, the rename and view update are skipped.
     */
    private void updatePlaylist(String title, Uri uri, Category album) {
        dataManager.addSongsToPlaylist(database.getPlaylistDao(), title, uri, album.getId());
        List<Category> categories = new ArrayList<>();
        album.setName(title);
        album.setEdit(false);
        categories.add(album);
        view.onSongsLoaded(categories, false);
    }

    /**
     * Stores the type before loading so the bus listener sees the new category at once: 0 songs, 1
     * playlists, 2 albums, 3 artists, 4 genres, 5 folders. Any other value is recorded but loads
     * nothing.
     */
    public void setType(int type) {
        currentType = type;
        switch (type) {
            case 0:
                loadSongs();
                break;
            case 1:
                loadPlaylists();
                break;
            case 2:
                loadAlbums();
                break;
            case 3:
                loadArtists();
                break;
            case 4:
                loadGenres();
                break;
            case 5:
                loadFolders();
        }
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * an immediate getSortType already returns the new value.
     */
    public void setSortType(int type) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("sortType", type).apply();
        sortType = type;
    }

    public int getSongCount() {
        return dataManager.getSongCount();
    }

    /**
     * Re-reads the preference on every call instead of returning the field as is, so a value saved
     * under the same key elsewhere is picked up; -1 means none was stored.
     */
    public int getSortType() {
        sortType = PreferenceManager.getDefaultSharedPreferences(context).getInt("sortType", -1);
        return sortType;
    }

    /**
     * Queries genres on the io scheduler and binds them on the main thread. On failure the error
     * goes to c.a.a_2.b and the callback makes no view call; every loader below handles errors the
     * same way.
     */
    private void loadGenres() {
        Single<List<Genre>> single = Single.fromCallable(new Callable<List<Genre>>() {
            @Override
            public List<Genre> call() throws Exception {
                return fetchGenres();
            }

            public List<Genre> fetchGenres() throws Exception {
                return dataManager.getGenres();
            }
        });
        // The Single does nothing until subscribe; the returned Subscription is stored so dispose
        // can cancel a query that has not finished.
        subscriptions.add(single
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<List<Genre>>() {
                    @Override
                    public void onSuccess(List<Genre> genres) {
                        view.bindData(genres);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        c.a.a_2.b(throwable);
                    }
                }));
    }

    /**
     * Binds raw Folder objects; loadFolderItems runs the same query but maps each folder to a
     * MediaItem row.
     */
    public void loadFolders() {
        Single<List<Folder>> single = Single.fromCallable(new Callable<List<Folder>>() {
            @Override
            public List<Folder> call() throws Exception {
                return fetchFolders();
            }

            public List<Folder> fetchFolders() throws Exception {
                return dataManager.getFolders();
            }
        });
        subscriptions.add(single
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<List<Folder>>() {
                    @Override
                    public void onSuccess(List<Folder> folders) {
                        view.bindData(folders);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        c.a.a_2.b(throwable);
                    }
                }));
    }

    /**
     * Runs synchronously on the calling thread, unlike the loaders, and passes the recently added
     * songs to onPlaylistsChanged, not onSongsChanged.
     */
    public void playAll() {
        List<Song> songs = listManager.loadRecentlyAdded();
        view.onPlaylistsChanged(songs);
    }

    /**
     * Loads one album's songs in the background, then on the main thread sends the list and
     * afterwards their total duration to the view.
     */
    public void loadSongsByAlbum(final int albumId) {
        Single<List<Song>> single = Single.fromCallable(new Callable<List<Song>>() {
            @Override
            public List<Song> call() throws Exception {
                return fetchSongs();
            }

            public List<Song> fetchSongs() throws Exception {
                return listManager.loadByAlbum(albumId);
            }
        });

        subscriptions.add(single
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<List<Song>>() {
                    @Override
                    public void onSuccess(List<Song> songs) {
                        // The list is delivered first; onDurationChanged follows with the sum over
                        // the same songs.
                        view.onSongsChanged(songs);
                        // Sums each song's duration in ms; values 3, 5 and 7 give 15, and an
                        // empty list gives 0.
                        int sizeL = songs.size();
                        int totalDuration = 0;
                        for (int i = 0; i < sizeL; i++) {
                            totalDuration = totalDuration + songs.get(i).getDuration();
                        }
                        view.onDurationChanged(totalDuration);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        c.a.a_2.b(throwable);
                    }
                }));
    }

    /**
     * getAlbums yields Playlist objects, which are bound unmapped; setType(2) uses this.
     */
    public void loadAlbums() {
        Single<List<Playlist>> single = Single.fromCallable(new Callable<List<Playlist>>() {
            @Override
            public List<Playlist> call() throws Exception {
                return fetchAlbums();
            }

            public List<Playlist> fetchAlbums() throws Exception {
                return dataManager.getAlbums();
            }
        });

        subscriptions.add(single
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<List<Playlist>>() {
                    @Override
                    public void onSuccess(List<Playlist> playlists) {
                        view.bindData(playlists);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        c.a.a_2.b(throwable);
                    }
                }));
    }

    /**
     * Mirrors loadSongsByAlbum with loadByArtist as the source; both report the song list and then
     * its summed duration.
     */
    public void loadSongsByArtist(final int artistId) {
        Single<List<Song>> single = Single.fromCallable(new Callable<List<Song>>() {
            @Override
            public List<Song> call() throws Exception {
                return fetchSongs();
            }

            public List<Song> fetchSongs() throws Exception {
                return listManager.loadByArtist(artistId);
            }
        });

        subscriptions.add(single
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<List<Song>>() {
                    @Override
                    public void onSuccess(List<Song> songs) {
                        view.onSongsChanged(songs);
                        int sizeL = songs.size();
                        // The total is an int, so a sum above Integer.MAX_VALUE wraps to a
                        // negative value.
                        int totalDuration = 0;
                        for (int i = 0; i < sizeL; i++) {
                            totalDuration = totalDuration + songs.get(i).getDuration();
                        }
                        view.onDurationChanged(totalDuration);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        c.a.a_2.b(throwable);
                    }
                }));
    }

    /**
     * Unsubscribes every stored subscription still active, the bus listeners included, so pending
     * loads no longer reach the view and bus events stop arriving.
     */
    public void dispose() {
        for (Subscription sub : subscriptions) {
            if (!sub.isUnsubscribed())
                sub.unsubscribe();
        }
    }

    /**
     * Same getSongs query as loadSongs, but each song becomes a MediaItem row before binding.
     */
    public void loadSongList() {
        Single<List<Song>> single = Single.fromCallable(new Callable<List<Song>>() {
            @Override
            public List<Song> call() throws Exception {
                return fetchSongs();
            }

            public List<Song> fetchSongs() throws Exception {
                return dataManager.getSongs();
            }
        });

        subscriptions.add(single
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<List<Song>>() {
                    @Override
                    public void onSuccess(List<Song> songs) {
                        // An empty song list still binds, as an empty row list.
                        List<MediaItem> list = new ArrayList<>();
                        for (Song song : songs
                        ) {
                            MediaItem mediaItem = new MediaItem();
                            // Song rows get count 0; the album, artist and folder item loaders set
                            // 1, 2 and 3.
                            mediaItem.setCount(0);
                            // Song items carry the title as name and the artist as label, and get
                            // no id.
                            mediaItem.setName(song.getTitle());
                            mediaItem.setLabel(song.getArtist());
                            // setOrder is given a drawable resource id, here the no-cover song
                            // image.
                            mediaItem.setOrder(R.drawable.ic_song_nocover);
                            list.add(mediaItem);
                        }
                        view.bindData(list);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        c.a.a_2.b(throwable);
                    }
                }));
    }

    /**
     * Same getAlbums query as loadAlbums, mapped to MediaItem rows that keep each entry's id.
     */
    public void loadAlbumItems() {
        Single<List<Playlist>> single = Single.fromCallable(new Callable<List<Playlist>>() {
            @Override
            public List<Playlist> call() throws Exception {
                return fetchAlbums();
            }

            public List<Playlist> fetchAlbums() throws Exception {
                return dataManager.getAlbums();
            }
        });

        subscriptions.add(single
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<List<Playlist>>() {
                    @Override
                    public void onSuccess(List<Playlist> albums) {
                        List<MediaItem> list = new ArrayList<>();
                        for (Playlist playlist : albums
                        ) {
                            MediaItem mediaItem = new MediaItem();
                            mediaItem.setCount(1);
                            mediaItem.setName(playlist.getTitle());
                            mediaItem.setId(playlist.getId());
                            // Label is the track count, a space, then the title string; 12 tracks
                            // give "12 " followed by that text.
                            mediaItem.setLabel(String.format("%s %s"
                                    , String.valueOf(playlist.getTrackCount())
                                    , context.getString(R.string.title)));
                            mediaItem.setOrder(R.drawable.no_cover_album);
                            list.add(mediaItem);
                        }
                        view.bindData(list);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        c.a.a_2.b(throwable);
                    }
                }));
    }

    /**
     * Same getArtists query as loadArtists, mapped to MediaItem rows.
     */
    public void loadArtistItems() {
        Single<List<Album>> single = Single.fromCallable(new Callable<List<Album>>() {
            @Override
            public List<Album> call() throws Exception {
                return fetchArtists();
            }

            public List<Album> fetchArtists() throws Exception {
                return dataManager.getArtists();
            }
        });

        subscriptions.add(single
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<List<Album>>() {
                    @Override
                    public void onSuccess(List<Album> albums) {
                        List<MediaItem> list = new ArrayList<>();
                        for (Album album : albums
                        ) {
                            MediaItem mediaItem = new MediaItem();
                            // Artist rows use count 2 and keep the artist's id and name.
                            mediaItem.setCount(2);
                            mediaItem.setName(album.getName());
                            mediaItem.setId(album.getId());
                            // Label uses getAlbumCount() followed by the album_title string; a value
                            // of 4 gives "4 " followed by that text.
                            mediaItem.setLabel(String.format("%s %s"
                                    , String.valueOf(album.getAlbumCount())
                                    , context.getString(R.string.album_title)));
                            mediaItem.setOrder(R.drawable.no_cover_artist);
                            list.add(mediaItem);
                        }
                        view.bindData(list);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        c.a.a_2.b(throwable);
                    }
                }));
    }

    /**
     * Folder rows set the path instead of an id, and show the track count in the label the same
     * way album rows do.
     */
    public void loadFolderItems() {
        Single<List<Folder>> single = Single.fromCallable(new Callable<List<Folder>>() {
            @Override
            public List<Folder> call() throws Exception {
                return fetchFolders();
            }

            public List<Folder> fetchFolders() throws Exception {
                return dataManager.getFolders();
            }
        });

        subscriptions.add(single
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<List<Folder>>() {
                    @Override
                    public void onSuccess(List<Folder> folders) {
                        List<MediaItem> list = new ArrayList<>();
                        for (Folder folder : folders
                        ) {
                            MediaItem mediaItem = new MediaItem();
                            mediaItem.setCount(3);
                            mediaItem.setName(folder.getName());
                            mediaItem.setPath(folder.getPath());
                            mediaItem.setOrder(R.drawable.no_cover_folder);
                            mediaItem.setLabel(String.format("%s %s"
                                    , String.valueOf(folder.getTrackCount())
                                    , context.getString(R.string.title)));
                            list.add(mediaItem);
                        }
                        view.bindData(list);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        c.a.a_2.b(throwable);
                    }
                }));
    }

    /**
     * Binds Song objects unmapped; setType(0) uses this rather than loadSongList.
     */
    public void loadSongs() {
        Single<List<Song>> single = Single.fromCallable(new Callable<List<Song>>() {
            @Override
            public List<Song> call() throws Exception {
                return fetchSongs();
            }

            public List<Song> fetchSongs() throws Exception {
                return dataManager.getSongs();
            }
        });

        subscriptions.add(single
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<List<Song>>() {
                    @Override
                    public void onSuccess(List<Song> songs) {
                        view.bindData(songs);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        c.a.a_2.b(throwable);
                    }
                }));
    }

    /**
     * Binds the Album list from getArtists unmapped; setType(3) uses this, while loadArtistItems
     * maps the same data.
     */
    public void loadArtists() {
        Single<List<Album>> single = Single.fromCallable(new Callable<List<Album>>() {
            @Override
            public List<Album> call() throws Exception {
                return fetchArtists();
            }

            public List<Album> fetchArtists() throws Exception {
                return dataManager.getArtists();
            }
        });

        subscriptions.add(single
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<List<Album>>() {
                    @Override
                    public void onSuccess(List<Album> artists) {
                        view.bindData(artists);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        c.a.a_2.b(throwable);
                    }
                }));
    }

    /**
     * Sets currentType to 1 itself, so a direct call also enables the IndexedSong index 6 refresh
     * in observeEvents. The playlist DAO is fetched inside the callable, on the io thread.
     */
    public void loadPlaylists() {
        currentType = 1;
        final Subscription subscription = Single.fromCallable(new Callable<List<Category>>() {
            @Override
            public List<Category> call() throws Exception {
                return fetchPlaylists();
            }

            public List<Category> fetchPlaylists() throws Exception {
                return dataManager.getPlaylists(database.getPlaylistDao());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<List<Category>>() {
                    @Override
                    public void onSuccess(List<Category> playlists) {
                        view.bindData(playlists);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        c.a.a_2.b(throwable);
                    }
                });
        subscriptions.add(subscription);
    }
}
