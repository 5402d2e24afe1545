/*
 * Owns the transfer SDK's SQLite database. Its constructor registers seven table objects under
 * TableName keys, and typed getters expose four of them. Upgrading from schema version 1 to 2 adds
 * three summary columns to transfer_history and fills them by aggregating file_history rows per
 * transfer. deleteTransfer removes a transfer from transfer_history and then from file_history
 * inside one runInTransaction block.
 */
package com.lanlazo.sdk.transfer.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lanlazo.sdk.transfer.database.BaseDatabase;
import com.lanlazo.sdk.transfer.database.DatabaseConnection;
import com.lanlazo.sdk.transfer.database.Table;
import com.lanlazo.sdk.transfer.util.Logger;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DatabaseHelper extends BaseDatabase<DatabaseHelper.TableName> {

    public static final Companion Companion = new Companion((byte) 0);

    /**
     * Tables are registered right after the base constructor, so the tables map is filled before
     * any getter can be called on the new object. Each table receives this helper as its
     * connection.
     */
    public DatabaseHelper(Context context, String fileName) {
        super(context, fileName);
        registerTables(context, (Map) this.tables);
    }

    /**
     * Each TableName constant gets exactly one table here. The getters below cast the entry stored
     * under their key, so key and table class must stay matched.
     */
    @Override
    protected final void registerTables(Context context, Map<TableName, Table> tables) {
        tables.put(TableName.FileHistory, new FileHistoryTable((DatabaseConnection) this));
        tables.put(TableName.MyDevices, new MyDevicesTable((DatabaseConnection) this));
        tables.put(TableName.ReceivedKeys, new ReceivedKeysTable((DatabaseConnection) this));
        tables.put(TableName.RecentDevices, new RecentDevicesTable((DatabaseConnection) this));
        tables.put(TableName.TransferHistory, new TransferHistoryTable((DatabaseConnection) this));
        tables.put(TableName.MyLink, new MyLinkTable((DatabaseConnection) this));
        tables.put(TableName.Devices, new DevicesTable((DatabaseConnection) this));
    }

    @Override
    protected final void createMissingTables(SQLiteDatabase db) {
        super.createMissingTables(db);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the exact step from version 1 to 2 is handled. Any other pair of versions, 1 to 3
        // included, changes nothing here.
        if (oldVersion == 1 && newVersion == 2) {
            // Each ALTER runs in its own try, so a column that already exists fails alone and is
            // logged while the remaining columns are still added.
            try {
                db.execSQL("ALTER TABLE transfer_history ADD COLUMN " + TransferHistoryTable.Column.file_count.name() + " INTEGER DEFAULT 0;");
            } catch (Exception e) {
                Integer.valueOf(Log.e("SendAnywhere", "Ignored Exception", (Throwable) e));
            }
            try {
                db.execSQL("ALTER TABLE transfer_history ADD COLUMN " + TransferHistoryTable.Column.file_size.name() + " INTEGER DEFAULT 0;");
            } catch (Exception e2) {
                Integer.valueOf(Log.e("SendAnywhere", "Ignored Exception", (Throwable) e2));
            }
            try {
                db.execSQL("ALTER TABLE transfer_history ADD COLUMN " + TransferHistoryTable.Column.transfer_size.name() + " INTEGER DEFAULT 0;");
            } catch (Exception e22) {
                Integer.valueOf(Log.e("SendAnywhere", "Ignored Exception", (Throwable) e22));
            }
            // Fill the new columns from the file history of each stored transfer
            try {
                // Only rows with temporary=0 are backfilled; temporary transfers keep the column
                // default of 0.
                Cursor cursor = db.query("transfer_history", null, TransferHistoryTable.Column.temporary + "=0", null, null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            String transferId = cursor.getString(cursor.getColumnIndex(TransferHistoryTable.Column.transfer_id.name()));
                            // For each transfer three aggregates are read from file_history: row
                            // count, sum of file_length and sum of transfer_size. Example: two
                            // files of 100 and 250 bytes, with 100 and 200 bytes transferred, give
                            // file_count 2, file_size 350 and transfer_size 300.
                            Cursor countCursor = db.rawQuery("SELECT COUNT(*) FROM file_history WHERE " + FileHistoryTable.Column.transfer_id + "=?", new String[]{transferId});
                            if (countCursor != null) {
                                if (countCursor.moveToFirst()) {
                                    int fileCount = countCursor.getInt(0);
                                    Cursor fileSizeCursor = db.rawQuery("SELECT SUM(" + FileHistoryTable.Column.file_length + ") FROM file_history \nWHERE " + FileHistoryTable.Column.transfer_id + "=?", new String[]{transferId});
                                    if (fileSizeCursor != null) {
                                        if (fileSizeCursor.moveToFirst()) {
                                            long fileSize = fileSizeCursor.getLong(0);
                                            Cursor transferSizeCursor = db.rawQuery("SELECT SUM(" + FileHistoryTable.Column.transfer_size + ") FROM file_history \nWHERE " + FileHistoryTable.Column.transfer_id + "=?", new String[]{transferId});
                                            if (transferSizeCursor != null) {
                                                if (transferSizeCursor.moveToFirst()) {
                                                    long transferSize = transferSizeCursor.getLong(0);
                                                    // Values are bound as parameters and the row is
                                                    // matched by transfer_id, so every transfer row
                                                    // sharing that id gets the same totals.
                                                    db.execSQL("UPDATE transfer_history \nSET " + TransferHistoryTable.Column.file_count + "=?, \n" + TransferHistoryTable.Column.file_size + "=?, \n" + TransferHistoryTable.Column.transfer_size + "=? \nWHERE " + TransferHistoryTable.Column.transfer_id + "=?", new Object[]{Integer.valueOf(fileCount), Long.valueOf(fileSize), Long.valueOf(transferSize), transferId});
                                                }
                                                transferSizeCursor.close();
                                            }
                                        }
                                        fileSizeCursor.close();
                                    }
                                }
                                countCursor.close();
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            } catch (Exception e3) {
                // A failure stops the backfill where it happened. Rows updated before it keep
                // their totals, and the rest stay at the default 0.
                Logger.logException(this, e3);
            }
        }
    }

    /**
     * The transfer_history row is deleted first, then every file_history row with the same id.
     * Both deletes run inside the block handed to runInTransaction, which returns Unit because the
     * runner takes a Kotlin Function0.
     */
    public final void deleteTransfer(final String transferId) {
        runInTransaction(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                getTransferHistory().deleteByTransferId(transferId);
                getFileHistory().deleteByTransferId(transferId);
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Each getter casts the table registered under its key, for example FileHistory to
     * FileHistoryTable. Changing a registration without the matching getter would fail with a
     * ClassCastException.
     */
    public final FileHistoryTable getFileHistory() {
        return (FileHistoryTable) getTable((Enum) TableName.FileHistory);
    }

    public final ReceivedKeysTable getReceivedKeys() {
        return (ReceivedKeysTable) getTable((Enum) TableName.ReceivedKeys);
    }

    public final RecentDevicesTable getRecentDevices() {
        return (RecentDevicesTable) getTable((Enum) TableName.RecentDevices);
    }

    public final TransferHistoryTable getTransferHistory() {
        return (TransferHistoryTable) getTable((Enum) TableName.TransferHistory);
    }

    /**
     * Keys of the tables map; each constant is paired with one table class in registerTables.
     */
    public enum TableName {
        FileHistory,
        MyDevices,
        ReceivedKeys,
        RecentDevices,
        TransferHistory,
        MyLink,
        Devices
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }
}
