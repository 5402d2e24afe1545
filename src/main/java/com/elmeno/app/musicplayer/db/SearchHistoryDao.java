/*
 * Maps HistoryRecord objects to the six-column SEARCH_HISTORY table for greenDAO, writing them
 * into statements through bindValues and rebuilding them from cursor rows through readEntity.
 * HistoryRecord's getName, getDate, getTotal, getApproved and getTranslated values go to
 * HISTORY_NAME, HISTORY_DATE, SEARCH_COUNT, TYPE and PLAY_ID in that order. The Date is the only
 * value converted on the way: it is kept as a millisecond count and rebuilt as a new Date object
 * on each read.
 */
package com.elmeno.app.musicplayer.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SEARCH_HISTORY".
*/
public class SearchHistoryDao extends AbstractDao<HistoryRecord, Long> {

    public static final String TABLENAME = "SEARCH_HISTORY";

    /**
     * Properties of entity HistoryRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property HistoryName = new Property(1, String.class, "historyName", false, "HISTORY_NAME");
        /**
         * Declared with type Date but stored in an INTEGER column as the milliseconds returned by
         * getTime.
         */
        public final static Property HistoryDate = new Property(2, Date.class, "historyDate", false, "HISTORY_DATE");
        public final static Property SearchCount = new Property(3, Integer.class, "searchCount", false, "SEARCH_COUNT");
        public final static Property Type = new Property(4, Integer.class, "type", false, "TYPE");
        public final static Property PlayId = new Property(5, Integer.class, "playId", false, "PLAY_ID");
    }


    public SearchHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals and the offsets used by readEntity;
        // _id as INTEGER PRIMARY KEY is the rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_HISTORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"HISTORY_NAME\" TEXT," + // 1: historyName
                "\"HISTORY_DATE\" INTEGER," + // 2: historyDate
                "\"SEARCH_COUNT\" INTEGER," + // 3: searchCount
                "\"TYPE\" INTEGER," + // 4: type
                "\"PLAY_ID\" INTEGER);"); // 5: playId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_HISTORY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, HistoryRecord entity) {
        // Clearing first leaves any null field bound as SQL NULL rather than a value left over
        // from the entity bound before.
        stmt.clearBindings();
 
        Long id = entity.getKey();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String historyName = entity.getName();
        if (historyName != null) {
            stmt.bindString(2, historyName);
        }
 
        Date historyDate = entity.getDate();
        if (historyDate != null) {
            // A Date 1500 ms after the epoch is stored as the number 1500; a null Date skips the
            // bind, so the column stays NULL.
            stmt.bindLong(3, historyDate.getTime());
        }
 
        Integer searchCount = entity.getTotal();
        if (searchCount != null) {
            // Integer fields widen to long for binding; the TYPE and PLAY_ID binds below take the
            // getApproved and getTranslated values.
            stmt.bindLong(4, searchCount);
        }
 
        Integer type = entity.getApproved();
        if (type != null) {
            stmt.bindLong(5, type);
        }
 
        Integer playId = entity.getTranslated();
        if (playId != null) {
            stmt.bindLong(6, playId);
        }
    }

    /**
     * Same bindings as the overload above, but for a raw Android statement; the two must change
     * together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HistoryRecord entity) {
        stmt.clearBindings();
 
        Long id = entity.getKey();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String historyName = entity.getName();
        if (historyName != null) {
            stmt.bindString(2, historyName);
        }
 
        Date historyDate = entity.getDate();
        if (historyDate != null) {
            stmt.bindLong(3, historyDate.getTime());
        }
 
        Integer searchCount = entity.getTotal();
        if (searchCount != null) {
            stmt.bindLong(4, searchCount);
        }
 
        Integer type = entity.getApproved();
        if (type != null) {
            stmt.bindLong(5, type);
        }
 
        Integer playId = entity.getTranslated();
        if (playId != null) {
            stmt.bindLong(6, playId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HistoryRecord readEntity(Cursor cursor, int offset) {
        // Each column is checked for NULL first because getInt and getLong return primitives, so a
        // NULL HISTORY_DATE becomes a null Date. With offset 2, the id is read from column 2 and
        // playId from column 7.
        HistoryRecord entity = new HistoryRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // historyName
            cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)), // historyDate
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // searchCount
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // playId
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HistoryRecord entity, int offset) {
        // Refreshes an existing object in place with the same column mapping as the constructor
        // call above, so both methods must change together.
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDate(cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)));
        entity.setTotal(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setApproved(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setTranslated(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
    }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(HistoryRecord entity, long rowId) {
        // Stores the rowid SQLite assigned, so later updates and deletes of this object find its
        // row.
        entity.setKey(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(HistoryRecord entity) {
        if(entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HistoryRecord entity) {
        // Throws on a null entity, unlike getKey above, which returns null for one.
        return entity.getKey() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
