/*
 * Opens the greenDAO database and, on a schema version change, passes migration to
 * MigrationHelper. The listener lets MigrationHelper create and drop all DaoMaster tables, and the
 * DAO classes listed after it are the set it receives.
 */
package com.elmeno.app.musicplayer.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elmeno.app.musicplayer.db.DaoMaster;
import com.elmeno.app.musicplayer.db.FavoritesDao;
import com.elmeno.app.musicplayer.db.GenreSongsDao;
import com.elmeno.app.musicplayer.db.MostListenedDao;
import com.elmeno.app.musicplayer.db.MusicPlayerDao;
import com.elmeno.app.musicplayer.db.PlaylistDao;
import com.elmeno.app.musicplayer.db.RecentlyListenedDao;
import com.elmeno.app.musicplayer.db.SearchHistoryDao;
import com.elmeno.app.musicplayer.db.SongBitratesDao;
import com.elmeno.app.musicplayer.db.SongQueueDao;

import org.greenrobot.greendao.database.Database;

/**
 * Table creation comes from DevOpenHelper; only the upgrade step is replaced here.
 */
public class MusicDatabaseHelper extends DaoMaster.DevOpenHelper {

    public MusicDatabaseHelper(Context context, String name) {
        super(context, name);
    }

    /**
     * oldVersion and newVersion are not passed on, so the same migration call runs for every
     * version jump, upgrading one step or several.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A new DAO must be added to the class list after the listener for MigrationHelper to
        // receive it.
        MigrationHelper.getInstance().migrate(
                db, new MigrationHelper.MigrationListener() {
                    @Override
                    public void createTables(Database database, boolean ifExists) {
                        // The ifExists flag is forwarded unchanged, so MigrationHelper decides
                        // whether creation tolerates existing tables.
                        DaoMaster.createAllTables(database, ifExists);
                    }

                    @Override
                    public void dropTables(Database database, boolean ifExists) {
                        // Drops every table DaoMaster knows, not only the listed ones.
                        DaoMaster.dropAllTables(database, ifExists);
                    }
                }, PlaylistDao.class, RecentlyListenedDao.class, FavoritesDao.class, SearchHistoryDao.class,
                SongBitratesDao.class, SongQueueDao.class, GenreSongsDao.class, MusicPlayerDao.class,
                MostListenedDao.class);
    }
}
