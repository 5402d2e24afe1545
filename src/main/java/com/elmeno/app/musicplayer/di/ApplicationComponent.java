/*
 * Contract of the app-wide dependency graph. Its getters hand out shared objects such as
 * preferences, the database session, the HTTP APIs, caches and loaders, and each inject method
 * fills the injected fields of one framework-created class. DaggerApplicationComponent implements
 * it, and SplashActivity reaches it through MusicPlayerApplication.getAppComponent() to call
 * inject(this) in onCreate.
 */
package com.elmeno.app.musicplayer.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.SplashActivity;
import com.elmeno.app.musicplayer.api.GeniusApi;
import com.elmeno.app.musicplayer.api.LastFmApi;
import com.elmeno.app.musicplayer.core.imageloader.ImageLoader;
import com.elmeno.app.musicplayer.dashboard.MusicLibrary;
import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.list.SongListLoader;
import com.elmeno.app.musicplayer.player.PlayerService;
import com.elmeno.app.musicplayer.player.PlayerWidget;
import com.elmeno.app.musicplayer.player.PlayerWidgetRemoteViewsFactory;
import com.elmeno.app.musicplayer.player.PlayerWidgetSmall;
import com.elmeno.app.musicplayer.preference.ScanService;
import com.elmeno.app.musicplayer.preference.SettingsActivity;
import com.elmeno.app.musicplayer.tabDialog.TabbedDialog;
import com.elmeno.app.musicplayer.utils.FileCache;
import com.elmeno.app.musicplayer.utils.MusicTrackerService;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.jobs.DailyNotificationJob;

public interface ApplicationComponent {
    SharedPreferences getSharedPreferences();

    MusicPlayerApplication getApplication();

    DaoSession getDaoSession();

    /**
     * Several getter names do not match their return types, as with RxBus here. The return type is
     * what decides which object is handed out.
     */
    RxBus getPreferenceHelper();

    Context getContext();

    LastFmApi getLastFmApi();

    FileCache getUtilsHelper();

    SongListLoader getListHelper();

    MusicLibrary getDashboardHelper();

    ImageLoader getCoreHelper();

    GeniusApi getGeniusApi();

    /**
     * The inject methods are overloaded by parameter type, so the static type of the argument
     * picks the injector. They serve classes that the framework creates and that therefore cannot
     * take constructor arguments.
     */
    void inject(SplashActivity splashActivity);

    void inject(PlayerService playerService);

    void inject(PlayerWidgetRemoteViewsFactory albumArtWidget);

    void inject(PlayerWidget playerWidget);

    void inject(PlayerWidgetSmall playerWidget);

    void inject(SettingsActivity.SettingsFragment settingsFragment);

    void inject(ScanService scanService);

    void inject(TabbedDialog tabbedDialog);

    void inject(MusicTrackerService musicTrackerService);

    void inject(DailyNotificationJob dailyNotificationJob);

}
