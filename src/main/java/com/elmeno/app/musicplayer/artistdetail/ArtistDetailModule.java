/*
 * Holds the screen's view and builds its presenter from that view, a music library and a file
 * cache. The two provide factories call getModule and providePresenter.
 */
package com.elmeno.app.musicplayer.artistdetail;

import com.elmeno.app.musicplayer.dashboard.MusicLibrary;
import com.elmeno.app.musicplayer.utils.FileCache;

public class ArtistDetailModule {
    private ArtistDetailView module;

    public ArtistDetailModule(ArtistDetailView module) {
        this.module = module;
    }

    /**
     * Returns the view given to the constructor; ArtistDetailModuleProvideViewFactory rejects a
     * null result.
     */
    ArtistDetailView getModule() {
        return module;
    }

    /**
     * Each call builds a new presenter.
     */
    ArtistDetailPresenter providePresenter(ArtistDetailView view, MusicLibrary musicLibrary, FileCache fileCache) {
        return new ArtistDetailPresenter(view, musicLibrary, fileCache);
    }

}
