/*
 * Opens the writable cache database once per session and hands out SSID and genre stores bound to
 * that same connection. Because both stores share it, work on both tables can run in one
 * transaction, opened with beginTransaction, marked with setTransactionSuccessful and finished
 * with endTransaction. The caller owns the session and must close it when done.
 */
package com.zalrotix.api.internal.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A session on the local cache database of server lists (SSIDs, genres).
 */
public class CacheSession {

    private static final String DB_NAME = "com.zalrotix.cache.db";

    private final SQLiteOpenHelper helper;
    private final SQLiteDatabase db;

    public CacheSession(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE ssid (ssid TEXT)");
                // target_type is the primary key, so saving a type again replaces its row.
                db.execSQL("CREATE TABLE genre (target_type INTEGER PRIMARY KEY, json TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        db = helper.getWritableDatabase();
    }

    public SsidStore ssids() {
        return new SsidStore(db);
    }

    public GenreStore genres() {
        return new GenreStore(db);
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public void close() {
        helper.close();
    }
}
