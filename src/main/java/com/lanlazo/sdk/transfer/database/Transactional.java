/*
 * Runs a block inside one transaction on the subclass's writable database. It commits when the
 * block returns; when the block throws, it rolls back without rethrowing.
 */
package com.lanlazo.sdk.transfer.database;

import android.database.sqlite.SQLiteDatabase;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public abstract class Transactional {
    protected abstract SQLiteDatabase getWritableDatabase();

    public final void transaction(Function0<Unit> block) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            block.invoke();
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            db.endTransaction();
        }
    }
}
