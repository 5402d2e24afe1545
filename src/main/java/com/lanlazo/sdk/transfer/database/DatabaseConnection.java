package com.lanlazo.sdk.transfer.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * The open database that a Table reads and writes through; BaseDatabase is one.
 */
public interface DatabaseConnection {
    SQLiteDatabase getReadableDatabase();

    SQLiteDatabase getWritableDatabase();
}
