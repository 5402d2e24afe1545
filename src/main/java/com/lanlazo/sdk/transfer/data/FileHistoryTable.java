/*
 * Stores one row per transferred file in file_history, keyed by the transfer's id. FileHistoryData
 * holds one file's values, is built from a SendTask's non-directory files, and passes between
 * components as a Parcelable. insertAll writes a batch of those entries. After creation,
 * onPostCreate inspects the column layout and brings older tables up to date, rebuilding the table
 * if that fails.
 */
package com.lanlazo.sdk.transfer.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.lanlazo.paprika.transfer.TransferTask;
import com.lanlazo.sdk.transfer.command.SendTask;
import com.lanlazo.sdk.transfer.database.DatabaseConnection;
import com.lanlazo.sdk.transfer.database.Table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public final class FileHistoryTable extends Table {
    public static final Companion Companion = new Companion((byte) 0);
    private static String createTableSql;

    static {
        // The create statement is built once at class load and shared by every instance and by the
        // rebuild path in onPostCreate. file_name is placed last, which onPostCreate relies on to
        // tell a current table from an old one.
        Table.ColumnSpec[] columns = new Table.ColumnSpec[5];
        columns[0] = Table.ColumnSpec.Companion.create(Column.transfer_id, "TEXT DEFAULT NULL");
        columns[1] = Table.ColumnSpec.Companion.create(Column.path, "TEXT DEFAULT NULL");
        columns[2] = Table.ColumnSpec.Companion.create(Column.transfer_size, "INTEGER DEFAULT 0");
        columns[3] = Table.ColumnSpec.Companion.create(Column.file_length, "INTEGER DEFAULT 0");
        columns[4] = Table.ColumnSpec.Companion.create(Column.file_name, "TEXT DEFAULT NULL");
        createTableSql = Table.Companion.createTableSql("file_history", columns, new Object[]{Column.transfer_id});
    }

    public FileHistoryTable(DatabaseConnection databaseConnection) {
        super(databaseConnection, "file_history", createTableSql);
    }

    public final int deleteByTransferId(String transferId) {
        // When the check on transferId holds, the method returns 0 without touching the database.
        // Otherwise it deletes every row with that transfer_id and returns the delete's result.
        return (kotlin.h.e.a((CharSequence) transferId) ? 0 : 1) != 0 ? delete(Column.transfer_id + "=?", new String[]{transferId}) : 0;
    }

    public final long insertAll(Collection<FileHistoryData> dataList) {
        Iterable<FileHistoryData> iterable = (Iterable) dataList;
        Collection results = new ArrayList(kotlin.a.g.a((Iterable) dataList, 10));
        // Items whose transferId is null are not written and contribute 0. The others go through
        // insertOrUpdate with transfer_id as the match column and the item's id as its value.
        for (FileHistoryData data : iterable) {
            String transferId = data.transferId;
            long rowId = transferId != null ? insertOrUpdate(newValues().put((Enum) Column.transfer_id, data.transferId).put((Enum) Column.path, data.path).put((Enum) Column.transfer_size, Long.valueOf(data.transferSize)).put((Enum) Column.file_length, Long.valueOf(data.fileLength)).put((Enum) Column.file_name, data.fileName).contentValues, Column.transfer_id.name(), transferId) : 0;
            results.add(Long.valueOf(rowId));
        }
        return kotlin.a.g.c((Iterable) (List) results);
    }

    @Override
    protected final void onPostCreate(SQLiteDatabase db) {
        // i acts as a flag, where 1 means the table still needs file_name and the transfer_id
        // index.
        int i = 1;
        super.onPostCreate(db);
        Cursor cursor = db.rawQuery("pragma table_info(file_history);", null);
        if (cursor != null) {
            // Migrate only when the last column exists and is not file_name yet
            if (!cursor.moveToLast() || Column.file_name.name().equals(cursor.getString(cursor.getColumnIndex("name")))) {
                i = 0;
            }
            cursor.close();
        } else {
            i = 0;
        }
        if (i != 0) {
            try {
                db.execSQL("ALTER TABLE file_history ADD COLUMN " + Column.file_name + " TEXT DEFAULT NULL;");
                db.execSQL(Table.Companion.createIndexSql("file_history", new Object[]{Column.transfer_id}));
            } catch (Exception e) {
                // If adding the column or index fails, the table is dropped and rebuilt from
                // createTableSql, and its stored rows are lost. The SQL is split on semicolons
                // because execSQL runs a single statement, and blank pieces are skipped.
                e.printStackTrace();
                try {
                    db.execSQL("DROP TABLE IF EXISTS file_history;");
                    for (String statement : createTableSql.split(";")) {
                        if (!statement.trim().isEmpty()) {
                            db.execSQL(statement);
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    public enum Column {
        transfer_id,
        path,
        transfer_size,
        file_name,
        file_length
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }

    /**
     * The private Parcel constructor must read fields in exactly the order writeToParcel writes
     * them: fileLength, fileName, path, transferId, transferSize. Any mismatch puts values into
     * the wrong fields.
     */
    public static final class FileHistoryData implements Parcelable {
        public static final Companion Companion = new Companion((byte) 0);
        public static final Creator<FileHistoryData> CREATOR = new Creator<FileHistoryData>() {
            @Override
            public final FileHistoryData createFromParcel(Parcel in) {
                return new FileHistoryData(in, (byte) 0);
            }

            @Override
            public final FileHistoryData[] newArray(int size) {
                return new FileHistoryData[size];
            }
        };

        public long fileLength;
        String fileName;
        String path;
        String transferId;
        long transferSize;

        public FileHistoryData() {

        }

        private FileHistoryData(Parcel parcel) {
            this.fileLength = parcel.readLong();
            this.fileName = parcel.readString();
            this.path = parcel.readString();
            this.transferId = parcel.readString();
            this.transferSize = parcel.readLong();
        }

        public FileHistoryData(Parcel parcel, byte b) {
            this(parcel);
        }

        /**
         * Directories are skipped, so only files yield entries. Each entry takes the command's
         * uuid as its transferId, the value insertAll and deleteByTransferId match on.
         */
        public static final List<FileHistoryData> fromCommand(SendTask command) {
            TransferTask.TransferFile[] files = command.files;
            LinkedList<FileHistoryData> list = new LinkedList<>();
            for (TransferTask.TransferFile file : files) {
                if (!file.isDirectory()) {
                    FileHistoryData data = new FileHistoryData();
                    data.fileLength = file.getLength();
                    data.transferId = command.uuid;
                    data.transferSize = file.getTransferredSize();
                    data.path = file.getPath().toString();
                    data.fileName = file.getName();
                    list.add(data);
                }
            }
            return (List) list;
        }

        /**
         * fileName is package-private, so code outside the package sets it through this method.
         */
        public static final void setFileName(FileHistoryData data, String fileName) {
            data.fileName = fileName;
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel parcel, int flags) {
            parcel.writeLong(this.fileLength);
            parcel.writeString(this.fileName);
            parcel.writeString(this.path);
            parcel.writeString(this.transferId);
            parcel.writeLong(this.transferSize);
        }

        public static final class Companion {
            private Companion() {
            }

            public Companion(byte b) {
                this();
            }
        }
    }
}
