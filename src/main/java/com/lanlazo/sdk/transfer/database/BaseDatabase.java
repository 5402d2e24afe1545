/*
 * Owns the SQLite file for a set of Table objects kept in an enum-keyed map and ties
 * SQLiteOpenHelper's lifecycle to them. The helper's onCreate, onUpgrade and onDowngrade callbacks
 * all end in createTables. That method creates the registered tables that are missing from
 * sqlite_master and calls onTableCreated on each new one. Tables reach the file through the
 * synchronized getReadableDatabase and getWritableDatabase, and so does Transactional.transaction.
 */
package com.lanlazo.sdk.transfer.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseDatabase<T extends Enum<?>> extends Transactional implements DatabaseConnection {
    public static final Companion Companion = new Companion();
    /**
     * Registered tables by key. The map starts empty, and it is what createTables, onDowngrade and
     * getTable read, so a table missing here is never created by this class.
     */
    protected final HashMap<T, Table> tables;
    public final SQLiteOpenHelper helper;

    public static final class Companion {
        private Companion() {
        }
    }

    private final class OpenHelper extends SQLiteOpenHelper {
        final BaseDatabase<?> database;

        public OpenHelper(BaseDatabase<?> database, Context context, String dbName, Context helperContext, String helperName) {
            // Version 2 is compared with the file's stored version: a lower stored version
            // triggers onUpgrade and a higher one triggers onDowngrade. The helper opens the file
            // lazily on the first get call, which comes after the constructor has assigned tables.
            super(context, dbName, null, 2);
            this.database = database;
        }

        @Override
        public final void onConfigure(SQLiteDatabase db) {
            BaseDatabase.onConfigure(db);
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
            this.database.createTables(db);
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (BaseDatabase.needsRecreate(db)) {
                // Drop every user table so that all of them are created again
                Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            String name = cursor.getString(0);
                            // android_metadata and sqlite_sequence are skipped because Android and
                            // SQLite maintain them internally, so only application tables are
                            // dropped.
                            if (name != null && !name.equals("android_metadata") && !name.equals("sqlite_sequence")) {
                                db.execSQL("DROP TABLE IF EXISTS " + name + ";");
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            }
            // This runs after the drop branch so that dropped tables are rebuilt. When nothing was
            // dropped, it only adds registered tables that are still missing, then hands over to
            // the subclass hook.
            this.database.createTables(db);
            this.database.onUpgrade(db, oldVersion, newVersion);
        }

        @Override
        public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Existing tables and their data are kept: each table gets the pre-create hook,
            // missing tables are created, and then every registered table, new or old, gets
            // onPostCreate.
            Collection<Table> values = this.database.tables.values();
            for (Table table : values) {
                Table.onPreCreate(db);
            }
            this.database.createTables(db);
            for (Table table : values) {
                table.onPostCreate(db);
            }
        }
    }

    public abstract void initTables(Context context, Map<T, Table> tables);

    /**
     * Creates every registered table that does not exist yet and notifies the table afterwards.
     */
    public void createTables(SQLiteDatabase db) {
        Collection<Table> collection = this.tables.values();
        for (Table table : collection) {
            String tableName = table.tableName;
            String tableQuery = table.getCreateQuery();
            Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE name=? AND type='table'",
                    new String[]{tableName});
            boolean created;
            if (cursor != null) {
                if (cursor.moveToFirst() && cursor.getCount() != 0) {
                    created = false;
                } else {
                    // execSQL runs one statement per call, so the combined create query (the table
                    // plus its indices) is split on semicolons. Blank pieces, such as the trailing
                    // newline after the last ';', are skipped.
                    for (String statement : tableQuery.split(";")) {
                        if (!statement.trim().isEmpty()) {
                            db.execSQL(statement);
                        }
                    }
                    created = true;
                }
                cursor.close();
            } else {
                created = false;
            }
            if (created) {
                table.onTableCreated(db);
            }
        }
    }

    public BaseDatabase(Context context, String fileName) {
        this.helper = new OpenHelper(this, context, fileName, context, fileName);
        this.tables = new HashMap<>();
    }

    /**
     * Synchronized on this database so that concurrent callers do not race on the helper's first
     * open, which may run onCreate or onUpgrade.
     */
    @Override
    public final synchronized SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase readableDatabase;
        readableDatabase = this.helper.getReadableDatabase();
        return readableDatabase;
    }

    @Override
    public final synchronized SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase writableDatabase;
        writableDatabase = this.helper.getWritableDatabase();
        return writableDatabase;
    }

    protected static void onConfigure(SQLiteDatabase db) {
    }

    protected static boolean needsRecreate(SQLiteDatabase db) {
        return false;
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @SuppressWarnings("unchecked")
    protected final <R> R getTable(T key) {
        return (R) this.tables.get(key);
    }
}
