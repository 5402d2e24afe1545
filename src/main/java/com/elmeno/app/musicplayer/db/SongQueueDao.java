/*
 * Maps SettingRecord objects to the SONG_QUEUE table: getKey goes to _id, getCount to SONG_ID and
 * getEnabled to IS_PLAYING, with the Boolean stored as an integer 1 or 0. bindValues writes an
 * entity into an insert or update statement, readEntity rebuilds one from a cursor row, and
 * updateKeyAfterInsert copies the new rowid back. The Properties ordinals, CREATE TABLE order,
 * bind positions and cursor offsets share one order, so a new column must go at the same place in
 * each.
 */
package com.elmeno.app.musicplayer.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SONG_QUEUE".
*/
public class SongQueueDao extends AbstractDao<SettingRecord, Long> {

    public static final String TABLENAME = "SONG_QUEUE";

    /**
     * Properties of entity SettingRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SongId = new Property(1, Integer.class, "songId", false, "SONG_ID");
        /**
         * Declared Boolean but kept in an INTEGER column; bindValues and readEntity do the
         * conversion.
         */
        public final static Property IsPlaying = new Property(2, Boolean.class, "isPlaying", false, "IS_PLAYING");
    }


    public SongQueueDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SONG_QUEUE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SONG_ID\" INTEGER," + // 1: songId
                "\"IS_PLAYING\" INTEGER);"); // 2: isPlaying
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SONG_QUEUE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SettingRecord entity) {
        // Clearing first leaves a null field as SQL NULL instead of a value bound for the previous
        // entity.
        stmt.clearBindings();
 
        Long id = entity.getKey();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer songId = entity.getCount();
        if (songId != null) {
            stmt.bindLong(2, songId);
        }
 
        Boolean isPlaying = entity.getEnabled();
        if (isPlaying != null) {
            // true is stored as 1 and false as 0; a null isPlaying leaves the column NULL, which
            // is a third state.
            stmt.bindLong(3, isPlaying ? 1L : 0L);
        }
    }

    /**
     * Same bindings for a raw Android statement; it must change together with the overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SettingRecord entity) {
        stmt.clearBindings();
 
        Long id = entity.getKey();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer songId = entity.getCount();
        if (songId != null) {
            stmt.bindLong(2, songId);
        }
 
        Boolean isPlaying = entity.getEnabled();
        if (isPlaying != null) {
            stmt.bindLong(3, isPlaying ? 1L : 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SettingRecord readEntity(Cursor cursor, int offset) {
        // Any nonzero IS_PLAYING reads as true, so a stored 2 also becomes true, while NULL stays
        // null.
        SettingRecord entity = new SettingRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // songId
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0 // isPlaying
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SettingRecord entity, int offset) {
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCount(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setEnabled(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
    }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SettingRecord entity, long rowId) {
        // Stores the id SQLite assigned on insert, so the entity can later be updated or deleted
        // by key.
        entity.setKey(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SettingRecord entity) {
        if(entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SettingRecord entity) {
        return entity.getKey() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
