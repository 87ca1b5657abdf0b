package com.ixvano.android.dpoint.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Open helper of the app database ({@value #DATABASE_NAME}). Each DAO declares its table with a
 * {@code CREATE TABLE IF NOT EXISTS} statement registered in {@link #TABLES}; all are created when
 * the database is made. An upgrade drops nothing: the statements only add missing tables, since
 * the downloaded tables are refilled by the JSON download and the local ones must survive.
 * Work on the database goes through {@link com.ixvano.android.dpoint.database.DatabaseExecutor}.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

    /** File name of the app database. */
    public static final String DATABASE_NAME = "dpoint.db";

    private static final int DATABASE_VERSION = 1;

    /** Table definitions of every DAO, run in order on create and upgrade. */
    private static final List<String> TABLES = new ArrayList<>();

    private static DatabaseHelper sInstance;

    static {
        for (final String[] group : DatabaseSchema.ALL) {
            for (final String sql : group) {
                TABLES.add(sql);
            }
        }
    }

    private DatabaseHelper(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * @param context any context; the application context is kept
     * @return the one helper of the process
     */
    public static synchronized DatabaseHelper getInstance(final Context context) {
        if (sInstance == null) {
            sInstance = new DatabaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * @return the writable app database, opened (and created) on first use
     */
    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        createTables(db);
    }

    @Override
    public void onOpen(final SQLiteDatabase db) {
        super.onOpen(db);
        // A table dropped by a failed download (JsonDownloadWorker drops the downloaded tables)
        // is made again here, empty, so readers keep working.
        if (!db.isReadOnly()) {
            createTables(db);
        }
    }

    private static void createTables(final SQLiteDatabase db) {
        for (final String sql : TABLES) {
            db.execSQL(sql);
        }
    }
}
