/*
 * Opens the database named by DATABASE_NAME for writing and wraps it in a new DAO session.
 */
package com.elmeno.app.musicplayer.di2;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.db.DaoMaster;
import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.utils.MusicDatabaseHelper;

/**
 * Opens the app database through MusicDatabaseHelper, which keeps rows across upgrades.
 */
public class DatabaseModule {
    public static final String DATABASE_NAME = "music-player-db";

    DaoSession provideDaoSession(MusicPlayerApplication application) {
        MusicDatabaseHelper helper = new MusicDatabaseHelper(application, DATABASE_NAME);
        // Every call builds a fresh helper, master and session over the writable database; nothing
        // is kept between calls.
        return new DaoMaster(helper.getWritableDb()).newSession();
    }
}
