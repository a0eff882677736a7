/*
 * Abstract source of readable and writable SQLite databases for subclasses to supply.
 */
package com.peldalin.sdk.lib.db;

import android.database.sqlite.SQLiteDatabase;

abstract class DatabaseAccess {
    abstract SQLiteDatabase getReadableDatabase();

    abstract SQLiteDatabase getWritableDatabase();
}
