/*
 * Wraps one named SQLite table: it keeps the table's create statements and reaches the database
 * through a DatabaseConnection, using the readable database for queries and the writable one for
 * changes. The Companion builds create-table and index SQL from Column descriptions, and Values
 * builds ContentValues keyed by enum constant names. The query methods open a cursor, map rows
 * through a caller's function, log any exception and close the cursor. BaseDatabase runs
 * getCreateQuery when the table is missing, then calls the onTableCreated, onPreCreate and
 * onPostCreate hooks.
 */
package com.lanlazo.sdk.transfer.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanlazo.sdk.transfer.util.Logger;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public abstract class Table {
    public static final Companion Companion = new Companion();
    /**
     * getCreateQuery appends each entry with a newline, and BaseDatabase splits the joined text on
     * ';', so one entry may hold several statements.
     */
    private final String[] tableQueries;
    private DatabaseConnection connection;
    protected final String tableName;

    public static final class Values {
        public static final Companion Companion = new Companion();
        public final ContentValues values = new ContentValues();

        public static final class Companion {
            private Companion() {
            }
        }

        /**
         * Hands the underlying ContentValues to block and returns its result, for passing to
         * insert or update.
         */
        public final <R> R use(Function1<? super ContentValues, ? extends R> block) {
            return block.invoke(this.values);
        }

        /**
         * Keys are the enum constant's name(), so the constants must match the table's column
         * names exactly. Each put returns this for chaining, and a repeated key overwrites the
         * earlier value.
         */
        public final <T extends Enum<?>> Values put(T prop, String value) {
            this.values.put(prop.name(), value);
            return this;
        }

        public final <T extends Enum<?>> Values put(T prop, int value) {
            this.values.put(prop.name(), Integer.valueOf(value));
            return this;
        }

        public final <T extends Enum<?>> Values put(T prop, long value) {
            this.values.put(prop.name(), Long.valueOf(value));
            return this;
        }

        public final <T extends Enum<?>> Values put(T prop, boolean value) {
            this.values.put(prop.name(), Boolean.valueOf(value));
            return this;
        }
    }

    public static final class Column {
        public static final Companion Companion = new Companion();
        /**
         * Set together to add a REFERENCES clause. createTableQuery ignores both unless both are
         * non-null; it then appends onDelete and onUpdate when they are set.
         */
        String referenceTable;
        String referenceColumn;
        ForeignKeyAction onDelete;
        ForeignKeyAction onUpdate;
        String name;
        String type;

        public enum ForeignKeyAction {
            UNDEFINED,
            CASCADE,
            SET_NULL,
            SET_DEFAULT,
            DELETE,
            RESTRICTED,
            NO_ACTION;

            @Override
            public final String toString() {
                // UNDEFINED renders as an empty string. The other constants render with
                // underscores turned into spaces, e.g. SET_NULL becomes SET NULL and NO_ACTION
                // becomes NO ACTION.
                return this == UNDEFINED ? "" : StringsKt.replace(super.toString(), "_", " ", false);
            }
        }

        public static final class Companion {
            private Companion() {
            }

            public static Column create(Object name, String type) {
                return new Column(name.toString(), type);
            }
        }

        public Column(String name, String type) {
            this.name = name;
            this.type = type;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Example: table t, columns (id INTEGER) and (name TEXT), and indices ["name"] give
         * "CREATE TABLE IF NOT EXISTS t ( id INTEGER," and "name TEXT" on separate lines, then
         * ");", then "create index IF NOT EXISTS t_index1 on t(name);". A null indices array adds
         * no index statements.
         */
        public static String createTableQuery(String tableName, Column[] properties, Object[] indices) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("CREATE TABLE IF NOT EXISTS " + tableName + " ( ");
            Column[] columns = properties;
            int length = columns.length;
            int i = 0;
            int columnIndex = 0;
            while (columnIndex < length) {
                Column column = columns[columnIndex];
                stringBuilder.append(column.name + " " + column.type);
                if (!(column.referenceTable == null || column.referenceColumn == null)) {
                    stringBuilder.append(" REFERENCES " + column.referenceTable + "(" + column.referenceColumn + ")");
                    if (column.onDelete != null) {
                        stringBuilder.append(" ON DELETE " + column.onDelete);
                    }
                    if (column.onUpdate != null) {
                        stringBuilder.append(" ON UPDATE " + column.onUpdate);
                    }
                }
                if (columnIndex != properties.length - 1) {
                    stringBuilder.append(",");
                }
                StringsKt.appendln(stringBuilder);
                columnIndex++;
            }
            stringBuilder.append(");\n");
            if (indices != null) {
                int indexCount = indices.length;
                while (i < indexCount) {
                    Object index = indices[i];
                    // Index names are numbered from 1 by position (t_index1, t_index2, and so on).
                    // Each entry is inserted verbatim, so one entry may list several
                    // comma-separated columns.
                    stringBuilder.append("create index IF NOT EXISTS " + tableName + "_index" + (i + 1) + " on " + tableName + "(" + index + ");\n");
                    i++;
                }
            }
            return stringBuilder.toString();
        }

        public static String createIndexQuery(String tableName, Object[] indices) {
            StringBuilder stringBuilder = new StringBuilder();
            // The position list holds just 0, so only indices[0] becomes a statement, named
            // tableName_index1. An empty array throws ArrayIndexOutOfBoundsException.
            int[] positions = new int[]{0};
            for (int i : positions) {
                stringBuilder.append("create index IF NOT EXISTS " + tableName + "_index" + (i + 1) + " on " + tableName + "(" + indices[i] + ");\n");
            }
            return stringBuilder.toString();
        }
    }

    public static void onPreCreate(SQLiteDatabase db) {
    }

    /**
     * Forwards to onPostCreate, so an override of onPostCreate runs both from here and from
     * BaseDatabase's downgrade path.
     */
    public void onCreate(SQLiteDatabase db) {
        onPostCreate(db);
    }

    public Table(DatabaseConnection connection, String tableName, String tableQuery) {
        this(connection, tableName, new String[]{tableQuery});
    }

    public Table(DatabaseConnection connection, String tableName, String[] tableQueries) {
        this.connection = connection;
        this.tableName = tableName;
        this.tableQueries = tableQueries;
    }

    private Cursor queryCursor(String[] columns, String selection, String[] selectionArgs, String orderBy, String limit) {
        return this.connection.getReadableDatabase().query(this.tableName, columns, selection, selectionArgs, null, null, orderBy, limit);
    }

    private SQLiteDatabase getDatabase() {
        return this.connection.getWritableDatabase();
    }

    protected static Values newValues() {
        return new Values();
    }

    public final int delete(String selection, String[] selectionArgs) {
        return getDatabase().delete(this.tableName, selection, selectionArgs);
    }

    public final long insert(ContentValues initialValues) {
        return getDatabase().insert(this.tableName, null, initialValues);
    }

    /**
     * Inserts the row, or updates the row whose key column matches when the insert is ignored.
     * Returns -1 after an insert and 0 after an update.
     */
    public final long insertOrUpdate(ContentValues initialValues, String keyColumn, String keyValue) {
        SQLiteDatabase database = getDatabase();
        long result;
        // CONFLICT_IGNORE makes insertWithOnConflict return -1 instead of throwing when a
        // constraint such as a unique key rejects the row. Any result below 1 is therefore treated
        // as an existing row, which is updated where keyColumn = keyValue.
        if (database.insertWithOnConflict(this.tableName, null, initialValues, SQLiteDatabase.CONFLICT_IGNORE) < 1L) {
            database.update(this.tableName, initialValues, keyColumn + "=?", new String[]{keyValue});
            result = 0L;
        } else {
            result = -1L;
        }
        return result;
    }

    public final <T> T queryFirst(String selection, String[] selectionArgs, Function1<? super Cursor, ? extends T> block) {
        T result = null;
        Cursor cursor = null;
        try {
            // The limit "1" fetches at most one row. The result stays null when there is no row or
            // when the query or block throws, because exceptions are logged instead of propagated;
            // the cursor is closed in either case.
            cursor = queryCursor(null, selection, selectionArgs, null, "1");
            if (cursor != null && cursor.moveToFirst()) {
                result = block.invoke(cursor);
            }
        } catch (Exception e) {
            Logger.logException(this, e);
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    public final String getCreateQuery() {
        StringBuilder stringBuilder = new StringBuilder();
        for (String query : this.tableQueries) {
            stringBuilder.append(query + "\n");
        }
        return stringBuilder.toString();
    }

    /**
     * Adds one element per row, in cursor order, to the given collection and returns that same
     * collection. If the query or block throws partway, the rows already added stay and the
     * exception is only logged.
     */
    public final <T, C extends Collection<T>> C queryInto(C collection, String[] columns, String selection,
            String[] selectionArgs, String orderBy, String limit, Function1<? super Cursor, ? extends T> block) {
        Function1<Cursor, Unit> addRow = row -> {
            collection.add(block.invoke(row));
            return Unit.INSTANCE;
        };
        Cursor cursor = null;
        try {
            cursor = queryCursor(columns, selection, selectionArgs, orderBy, limit);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    addRow.invoke(cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.logException(this, e);
        }
        if (cursor != null) {
            cursor.close();
        }
        return collection;
    }

    /**
     * Called by BaseDatabase.createTables only for the table it has just created, so existing
     * tables never receive it.
     */
    public void onTableCreated(SQLiteDatabase db) {
    }

    /**
     * Adds the column unless the table already has one with that name (case-insensitive).
     * Returns false only when adding the column failed.
     */
    public final boolean addColumn(SQLiteDatabase db, String name, String type) {
        Cursor cursor = db.rawQuery("pragma table_info(" + this.tableName + ");", null);
        boolean exists = false;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("name");
                do {
                    if (StringsKt.equals(cursor.getString(columnIndex), name, true)) {
                        exists = true;
                        break;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // Skipped when the column exists, so calling this again for the same column returns true.
        // If the ALTER fails, the stack trace is printed and the method returns false.
        if (!exists) {
            try {
                db.execSQL("ALTER TABLE " + this.tableName + " ADD COLUMN " + name + " " + type + ";");
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    public final <T> ArrayList<T> queryList(String selection, String[] selectionArgs, Function1<? super Cursor, ? extends T> block) {
        // Queries all columns with no ordering and no limit, collected into a new ArrayList.
        return queryInto(new ArrayList<T>(), null, selection, selectionArgs, null, null, block);
    }

    /**
     * Empty hook that BaseDatabase runs for every registered table on downgrade, after the missing
     * tables are created.
     */
    public void onPostCreate(SQLiteDatabase db) {
    }
}
