/*
 * Maps SongEntry objects to the three-column RECENTLY_LISTENED table. createTable and dropTable
 * manage the table, bindValues writes an entity into a statement, and readEntity turns a cursor
 * row back into an entity. The Properties ordinals, CREATE TABLE column order, 1-based bind
 * positions and cursor offsets all line up, so a new column has to go at the same position in
 * each. Keys come from SQLite's rowid and are copied into the entity after an insert.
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
 * DAO for table "RECENTLY_LISTENED".
*/
public class RecentlyListenedDao extends AbstractDao<SongEntry, Long> {

    public static final String TABLENAME = "RECENTLY_LISTENED";

    /**
     * Properties of entity SongEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The entity's key, count and label values are stored in the _id, SONG_ID and SONG_NAME
         * columns in that order.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SongId = new Property(1, Integer.class, "songId", false, "SONG_ID");
        public final static Property SongName = new Property(2, String.class, "songName", false, "SONG_NAME");
    }


    public RecentlyListenedDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it SQLite's rowid, so inserting with a null
        // key lets SQLite pick the id.
        db.execSQL("CREATE TABLE " + constraint + "\"RECENTLY_LISTENED\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SONG_ID\" INTEGER," + // 1: songId
                "\"SONG_NAME\" TEXT);"); // 2: songName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECENTLY_LISTENED\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SongEntry entity) {
        // Clearing first means a null field leaves its parameter as SQL NULL, not a value bound
        // for the previous entity on this reused statement.
        stmt.clearBindings();
 
        Long id = entity.getKey();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer songId = entity.getCount();
        if (songId != null) {
            stmt.bindLong(2, songId);
        }
 
        String songName = entity.getLabel();
        if (songName != null) {
            stmt.bindString(3, songName);
        }
    }

    /**
     * Twin of the method above for a raw Android statement; both must bind the same values at the
     * same positions.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SongEntry entity) {
        stmt.clearBindings();
 
        Long id = entity.getKey();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer songId = entity.getCount();
        if (songId != null) {
            stmt.bindLong(2, songId);
        }
 
        String songName = entity.getLabel();
        if (songName != null) {
            stmt.bindString(3, songName);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SongEntry readEntity(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor row. With offset 3, the id is
        // read from column 3, songId from column 4 and songName from column 5.
        SongEntry entity = new SongEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // songId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // songName
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SongEntry entity, int offset) {
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCount(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setLabel(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SongEntry entity, long rowId) {
        // Called after an insert so the entity carries the rowid SQLite assigned, which later
        // updates and deletes need.
        entity.setKey(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SongEntry entity) {
        if(entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SongEntry entity) {
        // entity must not be null here, unlike in getKey above, which returns null for a null
        // entity.
        return entity.getKey() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
