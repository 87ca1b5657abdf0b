/*
 * Stand-in for the Lorlevik mediation SDK's batcher (package wf, not served).
 */
package wf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Collects items and hands them to the callback as one list, delayMillis after the first item or as
 * soon as count items are waiting. Items the callback returns are kept for the next batch.
 */
public class Debouncer<T> {

    /** Receives a batch; returns the items to keep for the next one. */
    public interface Callback<T> {
        List<T> debounced(List<T> list);
    }

    private final long delayMillis;
    private final Callback<T> callback;
    private final int count;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private final List<T> pending = new ArrayList<>();
    private ScheduledFuture<?> scheduled;

    public Debouncer(long delayMillis, Callback<T> callback, int count) {
        this.delayMillis = delayMillis;
        this.callback = callback;
        this.count = count;
    }

    public synchronized void submit(T item) {
        pending.add(item);
        if (pending.size() >= count) {
            if (scheduled != null) {
                scheduled.cancel(false);
            }
            scheduled = executor.schedule(this::flush, 0, TimeUnit.MILLISECONDS);
        } else if (scheduled == null) {
            scheduled = executor.schedule(this::flush, delayMillis, TimeUnit.MILLISECONDS);
        }
    }

    private void flush() {
        List<T> batch;
        synchronized (this) {
            scheduled = null;
            if (pending.isEmpty()) {
                return;
            }
            batch = new ArrayList<>(pending);
            pending.clear();
        }
        List<T> kept = callback.debounced(batch);
        synchronized (this) {
            if (kept != null) {
                pending.addAll(0, kept);
            }
        }
    }
}
