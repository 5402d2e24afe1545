package com.elmeno.app.musicplayer.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "GENRE_SONGS".
*/
public class GenreSongsDao extends AbstractDao<GenreSongs, Long> {

    public static final String TABLENAME = "GENRE_SONGS";

    /**
     * Properties of entity GenreSongs.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0..3 match the createTable column order and the readEntity offsets. The genre
         * name is kept in the NAME column; GenreSongs exposes it as getGenre/setGenre.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property SongId = new Property(2, Long.class, "songId", false, "SONG_ID");
        public final static Property GenreId = new Property(3, Long.class, "genreId", false, "GENRE_ID");
    }


    public GenreSongsDao(DaoConfig config) {
        super(config);
    }
    
    public GenreSongsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No AUTOINCREMENT, so SQLite may reuse the id of a deleted highest row.
        db.execSQL("CREATE TABLE " + constraint + "\"GENRE_SONGS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"SONG_ID\" INTEGER," + // 2: songId
                "\"GENRE_ID\" INTEGER);"); // 3: genreId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GENRE_SONGS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, GenreSongs entity) {
        // Clearing first keeps a previous entity's values out of slots left unbound here; unbound
        // is NULL. A null id leaves _id NULL, so SQLite assigns the rowid.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getGenre();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Long songId = entity.getSongId();
        if (songId != null) {
            stmt.bindLong(3, songId);
        }
 
        Long genreId = entity.getGenreId();
        if (genreId != null) {
            stmt.bindLong(4, genreId);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, index for index; change both together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GenreSongs entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getGenre();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Long songId = entity.getSongId();
        if (songId != null) {
            stmt.bindLong(3, songId);
        }
 
        Long genreId = entity.getGenreId();
        if (genreId != null) {
            stmt.bindLong(4, genreId);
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
    public GenreSongs readEntity(Cursor cursor, int offset) {
        // Argument order follows the GenreSongs constructor: id, name, songId, genreId.
        GenreSongs entity = new GenreSongs( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // songId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // genreId
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GenreSongs entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGenre(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSongId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setGenreId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GenreSongs entity, long rowId) {
        // Writes the SQLite rowid back so the entity carries its key after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GenreSongs entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GenreSongs entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
