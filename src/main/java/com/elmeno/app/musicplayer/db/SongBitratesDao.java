/*
 * Maps FavoriteRecord objects to the SONG_BITRATES table: getKey goes to _id, getParentId to the
 * SOND_ID integer column and getLabel to the BIT_RATE text column. bindValues writes these into
 * insert and update statements, and the readEntity methods rebuild them from cursor rows. After an
 * insert, the rowid SQLite assigns is copied back into the entity. Properties ordinals, CREATE
 * TABLE column order, 1-based bind positions and cursor offsets all follow the same order.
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
 * DAO for table "SONG_BITRATES".
*/
public class SongBitratesDao extends AbstractDao<FavoriteRecord, Long> {

    public static final String TABLENAME = "SONG_BITRATES";

    /**
     * Properties of entity FavoriteRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The constant is named SongId, but its property name is sondId and its column is SOND_ID,
         * which is the name raw SQL must use.
         */
        public final static Property SongId = new Property(1, Long.class, "sondId", false, "SOND_ID");
        public final static Property BitRate = new Property(2, String.class, "bitRate", false, "BIT_RATE");
    }


    public SongBitratesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it SQLite's rowid, so an insert with no key
        // lets SQLite choose it.
        db.execSQL("CREATE TABLE " + constraint + "\"SONG_BITRATES\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SOND_ID\" INTEGER," + // 1: sondId
                "\"BIT_RATE\" TEXT);"); // 2: bitRate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SONG_BITRATES\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, FavoriteRecord entity) {
        // Clearing first keeps a null field as SQL NULL instead of a value bound for a previous
        // entity.
        stmt.clearBindings();
 
        Long id = entity.getKey();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long sondId = entity.getParentId();
        if (sondId != null) {
            stmt.bindLong(2, sondId);
        }
 
        String bitRate = entity.getLabel();
        if (bitRate != null) {
            // The bit rate is bound as text, so it reads back as the same string that was stored.
            stmt.bindString(3, bitRate);
        }
    }

    /**
     * Same bindings for a raw Android statement; keep it in step with the overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FavoriteRecord entity) {
        stmt.clearBindings();
 
        Long id = entity.getKey();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long sondId = entity.getParentId();
        if (sondId != null) {
            stmt.bindLong(2, sondId);
        }
 
        String bitRate = entity.getLabel();
        if (bitRate != null) {
            stmt.bindString(3, bitRate);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FavoriteRecord readEntity(Cursor cursor, int offset) {
        // offset is where this table's columns begin. With offset 4, the id comes from column 4,
        // sondId from column 5 and bitRate from column 6.
        FavoriteRecord entity = new FavoriteRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // sondId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // bitRate
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FavoriteRecord entity, int offset) {
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setParentId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setLabel(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(FavoriteRecord entity, long rowId) {
        // Gives the entity the rowid from the insert, so it can be updated or deleted by key
        // afterward.
        entity.setKey(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FavoriteRecord entity) {
        if(entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FavoriteRecord entity) {
        // Requires a non-null entity, unlike getKey above.
        return entity.getKey() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
