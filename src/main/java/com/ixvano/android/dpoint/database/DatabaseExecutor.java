package com.ixvano.android.dpoint.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.ixvano.android.dpoint.database.DatabaseHelper;

/**
 * Runs database work of the app on the app database ({@link DatabaseHelper}). The work is a
 * {@link DatabaseCallback} whose {@code process(SQLiteDatabase)} reads or writes through the DAOs.
 * Writing entry points run the callback in one transaction that is committed when it returns
 * normally and rolled back when it throws; reading entry points run it without a transaction.
 * A database error is logged and gives {@code null}.
 * <p>
 * The several entry-point names are those the callers use; each is either a write
 * ({@link #execute}) or a read ({@link #query}).
 */
public final class DatabaseExecutor {

    private static final String TAG = "DatabaseExecutor";

    private DatabaseExecutor() {
    }

    /**
     * Work done on an open database.
     *
     * @param <T> result type
     */
    public interface DatabaseCallback<T> {
        /**
         * @param db the open database
         * @return the result handed back to the caller of the executor
         */
        T process(SQLiteDatabase db);
    }

    /**
     * Runs the callback in a transaction on the writable database.
     *
     * @param context  any context (the application context is used)
     * @param callback the work
     * @param <T>      result type
     * @return the callback's result, or null when the database failed
     */
    public static <T> T execute(final Context context, final DatabaseCallback<T> callback) {
        final SQLiteDatabase db;
        try {
            db = DatabaseHelper.getInstance(context).getWritableDatabase();
        } catch (SQLiteException e) {
            Log.e(TAG, "cannot open database", e);
            return null;
        }
        db.beginTransaction();
        try {
            final T result = callback.process(db);
            db.setTransactionSuccessful();
            return result;
        } catch (SQLiteException e) {
            Log.e(TAG, "database write failed", e);
            return null;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Runs the callback on the database without a transaction, for reading.
     *
     * @param context  any context (the application context is used)
     * @param callback the work
     * @param <T>      result type
     * @return the callback's result, or null when the database failed
     */
    public static <T> T query(final Context context, final DatabaseCallback<T> callback) {
        try {
            return callback.process(DatabaseHelper.getInstance(context).getWritableDatabase());
        } catch (SQLiteException e) {
            Log.e(TAG, "database read failed", e);
            return null;
        }
    }

    /** Write; see {@link #execute}. */
    public static <T> T executeTransaction(final Context context, final DatabaseCallback<T> callback) {
        return execute(context, callback);
    }

    /** Write; see {@link #execute}. */
    public static <T> T executeWithResult(final Context context, final DatabaseCallback<T> callback) {
        return execute(context, callback);
    }

    /** Write; see {@link #execute}. */
    public static <T> T executeWithDatabase(final Context context, final DatabaseCallback<T> callback) {
        return execute(context, callback);
    }

    /** Write; see {@link #execute}. */
    public static <T> T f1(final Context context, final DatabaseCallback<T> callback) {
        return execute(context, callback);
    }

    /** Write; see {@link #execute}. */
    public static <T> T update(final Context context, final DatabaseCallback<T> callback) {
        return execute(context, callback);
    }

    /** Write; see {@link #execute}. */
    public static <T> T runUpdate(final Context context, final DatabaseCallback<T> callback) {
        return execute(context, callback);
    }

    /** Write; see {@link #execute}. */
    public static <T> T runTransaction(final Context context, final DatabaseCallback<T> callback) {
        return execute(context, callback);
    }

    /** Write; see {@link #execute}. */
    public static <T> T write(final Context context, final DatabaseCallback<T> callback) {
        return execute(context, callback);
    }

    /** Write; see {@link #execute}. */
    public static <T> T writeDatabase(final Context context, final DatabaseCallback<T> callback) {
        return execute(context, callback);
    }

    /** Write; see {@link #execute}. */
    public static <T> T executeWrite(final Context context, final DatabaseCallback<T> callback) {
        return execute(context, callback);
    }

    /**
     * Reads a long; see {@link #query}.
     *
     * @return the callback's value, or null when the database failed
     */
    public static Long executeForLong(final Context context, final DatabaseCallback<Long> callback) {
        return query(context, callback);
    }

    /** Read; see {@link #query}. */
    public static <T> T executeQuery(final Context context, final DatabaseCallback<T> callback) {
        return query(context, callback);
    }

    /** Read; see {@link #query}. */
    public static <T> T runQuery(final Context context, final DatabaseCallback<T> callback) {
        return query(context, callback);
    }

    /** Read; see {@link #query}. */
    public static <T> T read(final Context context, final DatabaseCallback<T> callback) {
        return query(context, callback);
    }

    /** Read; see {@link #query}. */
    public static <T> T readDatabase(final Context context, final DatabaseCallback<T> callback) {
        return query(context, callback);
    }

    /** Read; see {@link #query}. */
    public static <T> T executeRead(final Context context, final DatabaseCallback<T> callback) {
        return query(context, callback);
    }
}
