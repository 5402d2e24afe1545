/*
 * Holds the schema version and the DAO classes for the music player database, and creates or drops
 * their nine tables. The constructor registers each DAO class so the base class fills
 * daoConfigMap. newSession then hands that map to DaoSession, which clones the configs for each
 * session. DevOpenHelper ties SCHEMA_VERSION to the Android open helper, so a fresh database file
 * gets its tables on first open.
 */
package com.elmeno.app.musicplayer.db;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1043): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the open helper and AbstractDaoMaster; a database file stored under a
     * different version is treated by the open helper as needing an upgrade.
     */
    public static final int SCHEMA_VERSION = 1043;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, a table that already exists makes its CREATE statement fail, so
        // callers working on an existing database pass true.
        FavoritesDao.createTable(db, ifNotExists);
        GenreSongsDao.createTable(db, ifNotExists);
        MostListenedDao.createTable(db, ifNotExists);
        MusicPlayerDao.createTable(db, ifNotExists);
        PlaylistDao.createTable(db, ifNotExists);
        RecentlyListenedDao.createTable(db, ifNotExists);
        SearchHistoryDao.createTable(db, ifNotExists);
        SongBitratesDao.createTable(db, ifNotExists);
        SongQueueDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        FavoritesDao.dropTable(db, ifExists);
        GenreSongsDao.dropTable(db, ifExists);
        MostListenedDao.dropTable(db, ifExists);
        MusicPlayerDao.dropTable(db, ifExists);
        PlaylistDao.dropTable(db, ifExists);
        RecentlyListenedDao.dropTable(db, ifExists);
        SearchHistoryDao.dropTable(db, ifExists);
        SongBitratesDao.dropTable(db, ifExists);
        SongQueueDao.dropTable(db, ifExists);
    }
    
    public static abstract class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // onCreate runs only for a database with no version yet, so plain CREATE TABLE without
            // IF NOT EXISTS is enough here.
            createAllTables(db, false);
        }
    }
    
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(FavoritesDao.class);
        registerDaoClass(GenreSongsDao.class);
        registerDaoClass(MostListenedDao.class);
        registerDaoClass(MusicPlayerDao.class);
        registerDaoClass(PlaylistDao.class);
        registerDaoClass(RecentlyListenedDao.class);
        registerDaoClass(SearchHistoryDao.class);
        registerDaoClass(SongBitratesDao.class);
        registerDaoClass(SongQueueDao.class);
    }
    
    public DaoSession newSession() {
        // Session scope caches entities loaded by key, so two loads of the same row in one session
        // return the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
