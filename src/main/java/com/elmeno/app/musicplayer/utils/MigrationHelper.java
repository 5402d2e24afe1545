package com.elmeno.app.musicplayer.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps rows across a schema upgrade: each given DAO's table is copied into a temporary table, all
 * tables are dropped and recreated through the listener, and the columns that the old and new
 * tables share are copied back. A column the new schema no longer has is lost; a new one is NULL.
 */
public class MigrationHelper {

    private static final String TEMP_SUFFIX = "_MIGRATION_TEMP";

    private static final MigrationHelper INSTANCE = new MigrationHelper();

    public interface MigrationListener {
        void createTables(Database db, boolean ifNotExists);

        void dropTables(Database db, boolean ifExists);
    }

    public static MigrationHelper getInstance() {
        return INSTANCE;
    }

    @SafeVarargs
    public final void migrate(SQLiteDatabase db, MigrationListener listener,
                              Class<? extends AbstractDao<?, ?>>... daoClasses) {
        migrate(new StandardDatabase(db), listener, daoClasses);
    }

    /**
     * Runs in one transaction; when called from onUpgrade it nests in the open helper's own, so a
     * failure leaves the old tables and rows as they were.
     */
    @SafeVarargs
    public final void migrate(Database db, MigrationListener listener,
                              Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<DaoConfig> configs = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            configs.add(new DaoConfig(db, daoClass));
        }
        db.beginTransaction();
        try {
            // A table missing from the old schema (an entity added in this version) has nothing to
            // keep.
            List<DaoConfig> saved = new ArrayList<>();
            for (DaoConfig config : configs) {
                if (tableExists(db, config.tablename)) {
                    String temp = quote(config.tablename + TEMP_SUFFIX);
                    db.execSQL("DROP TABLE IF EXISTS " + temp);
                    db.execSQL("CREATE TEMPORARY TABLE " + temp + " AS SELECT * FROM " + quote(config.tablename));
                    saved.add(config);
                }
            }
            listener.dropTables(db, true);
            listener.createTables(db, false);
            for (DaoConfig config : saved) {
                String temp = quote(config.tablename + TEMP_SUFFIX);
                List<String> common = new ArrayList<>(Arrays.asList(config.allColumns));
                common.retainAll(columns(db, temp));
                if (!common.isEmpty()) {
                    List<String> quoted = new ArrayList<>();
                    for (String column : common) {
                        quoted.add(quote(column));
                    }
                    String list = TextUtils.join(",", quoted);
                    db.execSQL("INSERT INTO " + quote(config.tablename) + " (" + list + ") SELECT " + list
                            + " FROM " + temp);
                }
                db.execSQL("DROP TABLE " + temp);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static boolean tableExists(Database db, String table) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private static List<String> columns(Database db, String quotedTable) {
        Cursor cursor = db.rawQuery("SELECT * FROM " + quotedTable + " LIMIT 0", null);
        try {
            return Arrays.asList(cursor.getColumnNames());
        } finally {
            cursor.close();
        }
    }

    /** Table and column names cannot be bound as parameters, so they are quoted as identifiers. */
    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
