package com.elmeno.app.musicplayer.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.elmeno.app.musicplayer.api.GeniusApi;
import com.elmeno.app.musicplayer.dashboard.MusicLibrary;
import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.list.SongListLoader;
import com.elmeno.app.musicplayer.utils.FileCache;
import com.elmeno.app.musicplayer.utils.RxBus;

/**
 * Class that provides graphs of object references.
 */
public class GraphProvider {

    /**
     * Held only to be returned by getComponent; provideGraph takes its own component argument.
     */
    private PlayerController component;
    private PlaybackController graph;

    /**
     * Constructor of the class.
     * @param component player component
     */
    public GraphProvider(PlayerController component){
        this.component = component;
    }

    PlayerController getComponent() {
        return component;
    }

    /**
     * Provides graph of object references, created once and reused afterwards.
     * @return graph of object reference.
     */
    PlaybackController provideGraph(PlayerController component, RxBus eventBus,
                                    Context context, DaoSession database, MusicLibrary library,
                                    SongListLoader loader, SharedPreferences preferences,
                                    FileCache cache, GeniusApi api) {
        // The graph is built on the first call and reused after that. Later calls ignore all their
        // arguments, including a different component.
        if (graph == null) {
            graph = new PlaybackController(
                    component, eventBus, context,
                    database, library, loader, preferences, cache,api);
        }

        return graph;
    }
}
