/*
 * Implements ForegroundUpdater. setForegroundAsync returns a SettableFuture at once and does the
 * work in a Runnable handed to taskExecutor.b. The Runnable looks up the work's WorkInfo.State by
 * its id string. For a known, unfinished work, it passes the id and ForegroundInfo to
 * foregroundProcessor.b and starts a service with an Intent from SystemForegroundDispatcher.a;
 * every outcome settles the future.
 */
package work.foreground;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.ForegroundInfo;
import androidx.work.ForegroundUpdater;
import androidx.work.Logger;
import androidx.work.WorkInfo;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.foreground.SystemForegroundDispatcher;
import androidx.work.impl.utils.futures.SettableFuture;

import java.util.UUID;

public class WorkForegroundUpdater implements ForegroundUpdater {
    private static final String TAG = Logger.tagWithPrefix("WMFgUpdater");
    final S1.q_2 workSpecDao;
    final R1.a_2 foregroundProcessor;
    private final U1.a_2 taskExecutor;

    public WorkForegroundUpdater(@NonNull WorkDatabase workDatabase, @NonNull R1.a_2 foregroundProcessor, @NonNull U1.a_2 taskExecutor) {
        this.foregroundProcessor = foregroundProcessor;
        this.taskExecutor = taskExecutor;
        this.workSpecDao = workDatabase.B();
    }

    @Override
    @NonNull
    public k5.e_2<Void> setForegroundAsync(@NonNull Context context, @NonNull UUID id, @NonNull ForegroundInfo foregroundInfo) {
        final SettableFuture<Void> future = SettableFuture.create();
        this.taskExecutor.b(new Runnable() {
            @Override
            public void run() {
                try {
                    // A future that is already cancelled skips the lookup, and set(null) below
                    // then has no effect on it.
                    if (!future.isCancelled()) {
                        String idString = id.toString();
                        WorkInfo.State spec = WorkForegroundUpdater.this.workSpecDao.g(idString);
                        // A missing state or a finished one is treated as an error: it is thrown
                        // and caught below, so it ends up in the future.
                        if (spec != null && !spec.isFinished()) {
                            WorkForegroundUpdater.this.foregroundProcessor.b(idString, foregroundInfo);
                            Intent intent = SystemForegroundDispatcher.a(context, idString, foregroundInfo);
                            context.startService(intent);
                        } else {
                            throw new IllegalStateException("Calls to setForegroundAsync() must complete before a ListenableWorker signals completion of work by returning an instance of Result.");
                        }
                    }

                    future.set(null);
                } catch (Throwable e) {
                    future.setException(e);
                }

            }
        });
        return future;
    }
}
