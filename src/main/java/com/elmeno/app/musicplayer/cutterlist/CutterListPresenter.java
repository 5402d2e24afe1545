/*
 * Loads song data off the main thread and hands it to a CutterListView on the main thread.
 * Playlist loads go through an AsyncTask that searches the MusicLibrary by name and fills a fresh
 * Library, while full song lists go through an RxJava Single on the io scheduler. Both paths read
 * the library and view held since construction and end in a view callback.
 */
package com.elmeno.app.musicplayer.cutterlist;

import android.os.AsyncTask;

import com.elmeno.app.musicplayer.dashboard.MusicLibrary;
import com.elmeno.app.musicplayer.model.Library;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.utils.RxBus;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CutterListPresenter {
    private MusicLibrary repository;

    private CutterListView view;

    public CutterListPresenter(RxBus b, CutterListView cutterListView, MusicLibrary m) {
        this.view = cutterListView;
        this.repository = m;
    }

    /**
     * A new task is built on every call because an AsyncTask instance can be executed only once.
     */
    void loadPlaylist(String playlistName) {
        new LoadPlaylistTask(playlistName).execute();
    }

    public class LoadPlaylistTask extends AsyncTask<Void, Void, Library> {
        private String playlistName;
        private Library result = new Library();

        public LoadPlaylistTask(String playlistName) {
            this.playlistName = playlistName;
        }

        @Override
        protected Library doInBackground(Void... params) {
            return loadTracks(params);
        }

        @Override
        protected void onPostExecute(Library result) {
            deliverTracks(result);
        }

        /**
         * Runs on the AsyncTask worker thread; adds the songs matched by the playlist name to this
         * task's own Library and returns that same instance.
         */
        protected Library loadTracks(Void... params) {
            result.addAllSongs(repository.searchSongs(this.playlistName));
            return result;
        }

        /**
         * Reached through onPostExecute, so the view is always called on the main thread.
         */
        protected void deliverTracks(Library result) {
            view.onPlaylistLoaded(result);
        }
    }


    /**
     * The query runs on the io scheduler and its result is observed on the Android main thread; a
     * thrown exception skips the view and goes to onError instead.
     */
    public void loadSongs() {
        Single.fromCallable(new Callable<List<Song>>() {
                    @Override
                    public List<Song> call() throws Exception {
                        return repository.getSongs();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<List<Song>>() {
                    @Override
                    public void onSuccess(List<Song> songs) {
                        view.onSongsLoaded(songs);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        c.a.a_2.b(throwable);
                    }
                });
    }
}
