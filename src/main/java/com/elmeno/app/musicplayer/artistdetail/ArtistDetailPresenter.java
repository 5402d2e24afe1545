/*
 * Loads the data for an artist detail screen off the main thread and hands it to an
 * ArtistDetailView. Each load wraps a blocking MusicLibrary call in an RxJava Single that runs on
 * the io scheduler and delivers its result on the Android main thread, where the view is updated.
 * The albums load groups the artist's songs into per-album PlaylistSongs. The two bio loads differ
 * only in the flag passed to the library and the cache, and each saves the fetched text to
 * FileCache after showing it. Every subscription is kept in one list so clear() can cancel work
 * still in flight.
 */
package com.elmeno.app.musicplayer.artistdetail;

import com.elmeno.app.musicplayer.dashboard.MusicLibrary;
import com.elmeno.app.musicplayer.model.Album;
import com.elmeno.app.musicplayer.model.Playlist;
import com.elmeno.app.musicplayer.model.PlaylistSongs;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.utils.FileCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import rx.Single;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ArtistDetailPresenter {

    private ArtistDetailView         view;
    private MusicLibrary             library;
    private FileCache                fileCache;
    /**
     * Shared by all three load methods; clear() unsubscribes its entries without removing them.
     */
    private List<Subscription> subscriptions = new ArrayList<>();

    public ArtistDetailPresenter(ArtistDetailView view, MusicLibrary library, FileCache fileCache) {
        this.view = view;
        this.library = library;
        this.fileCache = fileCache;
    }

    /**
     * The grouping runs on the io scheduler, so library.getSongsByArtist may block without
     * stalling the UI, and view.showAlbums is called on the main thread.
     */
    public void loadAlbums(final int artistId) {
        // Groups the artist's tracks by their album id. For example, ids 5, 7, 5 give two groups,
        // [t1, t3] and [t2], in order of first appearance. No tracks gives an
        // empty list.
        Single<List<PlaylistSongs>> albums = Single.fromCallable(new Callable<List<PlaylistSongs>>() {
            @Override
            public List<PlaylistSongs> call() throws Exception {
                List<PlaylistSongs> albums = new ArrayList<PlaylistSongs>();
                List<Song> tracks = library.getSongsByArtist(artistId);
                for (Song track : tracks) {
                    boolean added = false;
                    for (PlaylistSongs playlistSong : albums) {
                        // The inner loop does not break on a match, but only one group can carry a
                        // given album id, because a new group is made only when none matched; so
                        // each track is added exactly once.
                        if (playlistSong.getPlaylist().getId() == track.getAlbumId()) {
                            added = true;
                            playlistSong.getSongs().add(track);
                        }
                    }
                    if (!added) {
                        // Album id, artist and title come from the first track seen for that
                        // album; later tracks of the same album leave them unchanged.
                        Playlist album = new Playlist();
                        album.setId(track.getAlbumId());
                        album.setArtist(track.getArtist());
                        album.setTitle(track.getAlbum());
                        List<Song> songs = new ArrayList<Song>();
                        songs.add(track);
                        albums.add(new PlaylistSongs(album, songs));
                    }
                }
                return albums;
            }
        });

        Subscription subscription =
            albums.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleSubscriber<List<PlaylistSongs>>() {
                @Override
                public void onSuccess(List<PlaylistSongs> playlistSongsList) {
                    view.showAlbums(playlistSongsList);
                }

                @Override
                public void onError(Throwable error) {
                    // On failure the error goes to c.a.a_2.b and the view is not called, so it
                    // keeps whatever it showed before.
                    c.a.a_2.b(error);
                }
            });

        // Recorded so clear() can cancel it if the screen goes away before the Single finishes.
        subscriptions.add(subscription);
    }

    /**
     * Passes false to both getArtistBio and saveString; refreshArtistBio below is the same except
     * that it passes true in both places.
     */
    public void loadArtistBio(final Album artist) {
        Single<String> artistInfo = Single.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return library.getArtistBio(artist, false);
            }
        });

        Subscription subscription =
            artistInfo.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleSubscriber<String>() {
                @Override
                public void onSuccess(String info) {
                    view.showBio(info);
                    // The text is cached only after it is shown, under "ARTIST_TEXT", keyed by the
                    // artist name and the device language at the moment of saving.
                    String deviceLang = Locale.getDefault().getLanguage();
                    fileCache.saveString(
                        "ARTIST_TEXT", artist.getName(), info, false, deviceLang
                    );
                }

                @Override
                public void onError(Throwable error) {
                    c.a.a_2.b(error);
                }
            });

        subscriptions.add(subscription);
    }

    /**
     * Same flow as loadArtistBio, with true passed to the library and to the cache instead of
     * false.
     */
    public void refreshArtistBio(final Album artist) {
        Single<String> artistInfo = Single.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return library.getArtistBio(artist, true);
            }
        });

        Subscription subscription =
            artistInfo.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleSubscriber<String>() {
                @Override
                public void onSuccess(String info) {
                    view.showBio(info);
                    String deviceLang = Locale.getDefault().getLanguage();
                    fileCache.saveString(
                        "ARTIST_TEXT", artist.getName(), info, true, deviceLang
                    );
                }

                @Override
                public void onError(Throwable error) {
                    c.a.a_2.b(error);
                }
            });

        subscriptions.add(subscription);
    }

    /**
     * Unsubscribing keeps pending results from reaching the view callbacks; the check skips
     * subscriptions that already finished or were cancelled.
     */
    public void clear() {
        for (Subscription subscription : subscriptions) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
    }

}
