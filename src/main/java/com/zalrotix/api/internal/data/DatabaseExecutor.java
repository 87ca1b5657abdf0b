package com.zalrotix.api.internal.data;

import android.content.Context;

/**
 * Runs work on the {@link Database} in a transaction, one at a time.
 */
public class DatabaseExecutor {

    /**
     * Work done inside a transaction.
     *
     * @param <R> The result type.
     * @param <D> The database type.
     */
    public interface Transaction<R, D> {
        R run(D database);
    }

    private static final Object LOCK = new Object();

    private final Context context;

    public DatabaseExecutor(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * @return The transaction's result; nothing is committed when it throws.
     */
    public <R> R execute(Transaction<R, Database> transaction) {
        synchronized (LOCK) {
            Database database = new Database(context);
            database.getDb().beginTransaction();
            try {
                R result = transaction.run(database);
                database.getDb().setTransactionSuccessful();
                return result;
            } finally {
                database.getDb().endTransaction();
                database.getDb().close();
            }
        }
    }
}
