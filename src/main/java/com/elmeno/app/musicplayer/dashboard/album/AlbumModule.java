/*
 * Keeps the BaseAlbumFragment given at construction and hands it out, and builds a new
 * AlbumPresenter from the six collaborators passed in.
 */
package com.elmeno.app.musicplayer.dashboard.album;

import android.content.Context;

import com.elmeno.app.musicplayer.dashboard.MusicLibrary;
import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.list.SongListLoader;
import com.elmeno.app.musicplayer.utils.RxBus;

public class AlbumModule {
    private BaseAlbumFragment view;

    public AlbumModule(BaseAlbumFragment view) {
        this.view = view;
    }


    BaseAlbumFragment provideView() {
        return view;
    }

    /**
     * Uses the view parameter, not the stored field, so the presenter gets whatever fragment the
     * caller supplies.
     */
    AlbumPresenter providePresenter(MusicLibrary dataManager, BaseAlbumFragment view, RxBus rxBus, DaoSession db, SongListLoader list, Context applicationContext) {
        return new AlbumPresenter(dataManager, view, rxBus, db, list, applicationContext);
    }


}
