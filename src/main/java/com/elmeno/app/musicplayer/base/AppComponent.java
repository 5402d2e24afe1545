package com.elmeno.app.musicplayer.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.api.LastFmApi;
import com.elmeno.app.musicplayer.core.imageloader.ImageLoader;
import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.utils.FileCache;
import com.elmeno.app.musicplayer.utils.RxBus;

/**
 * Global application scope component.
 * Provides access to several utility classes.
 */
public interface AppComponent {

    /**
     * Returns application context
     * @return application context
     */
    Context getContext();

    /**
     * Injection method for base activity class
     * @param activity target base activity
     */
    void inject(BaseMusicActivity activity);

    /**
     * Returns the graph of with object references required for the player.
     * @return graph of object references required for the player.
     */
    PlaybackController getGraph();

    /**
     * Returns application instance
     * @return application instance
     */
    MusicPlayerApplication getApplication();

    /**
     * Returns global bus instance for RX operations.
     * @return global event bus
     */
    RxBus getEventBus();

    /**
     * Returns local db instance
     * @return local db instance
     */
    DaoSession getDatabase();

    /**
     * Returns last fm client instance. It allows clients to make network operations
     * with Last FM web service.
     * @return last fm client instance
     */
    LastFmApi getLastFmApi();

    /**
     * Returns shared preferences instance
     * @return shared preferences instance
     */
    SharedPreferences getPreferences();

    /**
     * Returns image loader/handler instance
     * @return image loader/handler instance
     */
    ImageLoader getImageLoader();

    /**
     * Returns caching operations helper
     * @return caching operations helper
     */
    FileCache getHelper();

}
