package com.elmeno.app.musicplayer.list;

import com.elmeno.app.musicplayer.dashboard.MusicLibrary;
import com.elmeno.app.musicplayer.model.Album;
import com.elmeno.app.musicplayer.model.Category;
import com.elmeno.app.musicplayer.model.Folder;
import com.elmeno.app.musicplayer.model.Genre;
import com.elmeno.app.musicplayer.model.PlayerQueue;
import com.elmeno.app.musicplayer.model.Playlist;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.utils.MediaPlaylists;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.models.IndexedSong;
import com.elmeno.app.musicplayer.utils.models.PlaylistEntry;
import com.elmeno.app.musicplayer.utils.models.SongQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Single;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Presenter of ListMusicActivity. Each load reads its songs through SongListLoader on the IO
 * scheduler and hands them to the view on the main thread. While started, it listens on the bus
 * for changes that concern the shown list.
 */
public class ListPresenter {

    private ListMusicView view;
    private SongListLoader songListLoader;
    private MusicLibrary musicLibrary;
    private RxBus rxBus;
    private Subscription busSubscription;
    /** The playlist (or smart list) shown, once loadCategory ran. */
    private Category category;
    /**
     * Every load started here is recorded so that stop() can cancel it.
     */
    private List<Subscription> subscriptions = new ArrayList<>();

    public ListPresenter(ListMusicView view, SongListLoader songListLoader, MusicLibrary musicLibrary, RxBus rxBus) {
        this.view = view;
        this.songListLoader = songListLoader;
        this.musicLibrary = musicLibrary;
        this.rxBus = rxBus;
    }

    /**
     * IndexedSong 3 (a favorite was toggled) removes that song from the view, 1 (an album cover
     * was updated) shows the new photo, and 0 (tags were updated), 6 (playlists changed) and 8
     * (the library changed) reload the list. A SongQuery (remove from playlist) takes the song out
     * of the shown playlist and tells the playlists (6).
     */
    public void start() {
        busSubscription = rxBus.observe()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object object) {
                        if (object instanceof IndexedSong) {
                            switch (((IndexedSong) object).getIndex()) {
                                case 3:
                                    if (((IndexedSong) object).getSong() != null) {
                                        view.removeFromList(((IndexedSong) object).getSong());
                                    }
                                    break;
                                case 1:
                                    view.showPhoto();
                                    break;
                                case 0:
                                case 6:
                                case 8:
                                    view.reloadData();
                                    break;
                            }
                        } else if (object instanceof SongQuery && category != null && !category.isMedia()) {
                            // "remove from playlist" on a song of the shown media-library playlist
                            MediaPlaylists.removeFromPlaylist(((SongQuery) object).getResolver(),
                                    ((SongQuery) object).getSong().getId(), category.getId());
                            rxBus.send(new IndexedSong(6));
                        }
                    }
                });
    }

    /**
     * Cancels the bus subscription and every pending load, so no callback reaches the view
     * afterwards.
     */
    public void stop() {
        if (busSubscription != null && !busSubscription.isUnsubscribed()) {
            busSubscription.unsubscribe();
        }
        for (Subscription subscription : subscriptions) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
        subscriptions.clear();
    }

    /**
     * Songs of a media store album.
     */
    public void loadPlaylist(final Playlist playlist) {
        load(new Callable<List<Song>>() {
            @Override
            public List<Song> call() throws Exception {
                return songListLoader.loadByAlbum(playlist.getId());
            }
        }, false, null);
    }

    /**
     * Songs of a media store artist.
     */
    public void loadAlbum(final Album album) {
        load(new Callable<List<Song>>() {
            @Override
            public List<Song> call() throws Exception {
                return songListLoader.loadByArtist(album.getId());
            }
        }, false, null);
    }

    /**
     * Songs of a playlist, a built-in list or a folder category. A user playlist (not one of the
     * built-in lists) gets the special empty view.
     */
    public void loadCategory(final Category category) {
        loadCategory(category, null);
    }

    /**
     * Like loadCategory(Category); when song is in the loaded list, the list is then played from
     * that song.
     */
    public void loadCategory(final Category category, Song song) {
        this.category = category;
        load(new Callable<List<Song>>() {
            @Override
            public List<Song> call() throws Exception {
                return songListLoader.loadByCategory(category);
            }
        }, !category.isMedia(), song);
    }

    /**
     * Shows the genre header, then the genre's songs.
     */
    public void loadGenre(final Genre genre) {
        view.showGenre(genre);
        load(new Callable<List<Song>>() {
            @Override
            public List<Song> call() throws Exception {
                return genre.getSongs() != null ? genre.getSongs() : new ArrayList<Song>();
            }
        }, false, null);
    }

    /**
     * Songs under the folder's path.
     */
    public void loadFolder(final Folder folder) {
        load(new Callable<List<Song>>() {
            @Override
            public List<Song> call() throws Exception {
                return songListLoader.loadByPath(folder.getPath());
            }
        }, false, null);
    }

    private void load(Callable<List<Song>> loader, final boolean specialEmpty, final Song playFrom) {
        Subscription subscription = Single.fromCallable(loader)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<List<Song>>() {
                    @Override
                    public void onSuccess(List<Song> songs) {
                        view.showSongs(songs, specialEmpty);
                        if (playFrom != null) {
                            int index = songs.indexOf(playFrom);
                            if (index >= 0) {
                                PlayerQueue queue = new PlayerQueue();
                                queue.addSongs(songs, 0);
                                rxBus.send(new PlaylistEntry(queue, songs.get(index), index));
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        view.showSongs(new ArrayList<Song>(), specialEmpty);
                    }
                });
        subscriptions.add(subscription);
    }
}
