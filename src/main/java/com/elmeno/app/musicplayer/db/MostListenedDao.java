package com.elmeno.app.musicplayer.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "MOST_LISTENED".
*/
public class MostListenedDao extends AbstractDao<MostListened, Long> {

    public static final String TABLENAME = "MOST_LISTENED";

    /**
     * Properties of entity MostListened.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0..3 match the createTable column order and the readEntity offsets. Named after
         * the entity fields, as the callers use them.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property songId = new Property(1, Integer.class, "songId", false, "SONG_ID");
        public final static Property title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property listenCount = new Property(3, Integer.class, "listenCount", false, "LISTEN_COUNT");
    }


    public MostListenedDao(DaoConfig config) {
        super(config);
    }
    
    public MostListenedDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No AUTOINCREMENT, so SQLite may reuse the id of a deleted highest row.
        db.execSQL("CREATE TABLE " + constraint + "\"MOST_LISTENED\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SONG_ID\" INTEGER," + // 1: songId
                "\"TITLE\" TEXT," + // 2: title
                "\"LISTEN_COUNT\" INTEGER);"); // 3: listenCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MOST_LISTENED\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MostListened entity) {
        // Clearing first keeps a previous entity's values out of slots left unbound here; unbound
        // is NULL. A null id leaves _id NULL, so SQLite assigns the rowid.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer songId = entity.getSongId();
        if (songId != null) {
            stmt.bindLong(2, songId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        Integer listenCount = entity.getListenCount();
        if (listenCount != null) {
            stmt.bindLong(4, listenCount);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, index for index; change both together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MostListened entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer songId = entity.getSongId();
        if (songId != null) {
            stmt.bindLong(2, songId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        Integer listenCount = entity.getListenCount();
        if (listenCount != null) {
            stmt.bindLong(4, listenCount);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so _id is at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MostListened readEntity(Cursor cursor, int offset) {
        // Argument order follows the MostListened constructor and the column order.
        MostListened entity = new MostListened( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // songId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // listenCount
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MostListened entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSongId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setListenCount(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MostListened entity, long rowId) {
        // Writes the SQLite rowid back so the entity carries its key after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MostListened entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MostListened entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
