package com.ixvano.android.dpoint.service;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import com.ixvano.android.dpoint.data.DisplayResultParams;

/**
 * Queue of display results waiting to be sent, in batches: results that arrive while a batch is
 * waiting join it; once the batch has been taken for sending, the next result opens a new one.
 * Thread safe (results arrive on the main thread, batches are sent on the service's thread).
 */
public class DisplayRequestQueue {

    private static final class Batch {
        private final List<DisplayResultParams> items = new ArrayList<>();
        private int lastStartId;
        private boolean taken;
    }

    private final LinkedList<Batch> mBatches = new LinkedList<>();

    /**
     * Adds a result.
     *
     * @param param   the result
     * @param startId the service start ID that brought it
     * @return true when it opened a new batch (a send must be scheduled for it)
     */
    public synchronized boolean enqueue(final DisplayResultParams param, final int startId) {
        Batch batch = mBatches.peekLast();
        final boolean isNew = batch == null || batch.taken;
        if (isNew) {
            batch = new Batch();
            mBatches.add(batch);
        }
        batch.items.add(param);
        batch.lastStartId = startId;
        return isNew;
    }

    /**
     * Takes the oldest batch for sending; it stays queued until {@link #remove(List)}.
     *
     * @return a copy of its results, or null when the queue is empty
     */
    public synchronized List<DisplayResultParams> peekBatch() {
        final Batch batch = mBatches.peekFirst();
        if (batch == null) {
            return null;
        }
        batch.taken = true;
        return new ArrayList<>(batch.items);
    }

    /**
     * @return the last start ID of the oldest batch, or null when the queue is empty
     */
    public synchronized Integer takeStartId() {
        final Batch batch = mBatches.peekFirst();
        return batch != null ? batch.lastStartId : null;
    }

    /**
     * Removes the oldest batch once its results have been sent.
     *
     * @param sent the results {@link #peekBatch()} returned for it
     */
    public synchronized void remove(final List<DisplayResultParams> sent) {
        final Batch batch = mBatches.peekFirst();
        if (batch != null && batch.taken && batch.items.containsAll(sent)) {
            mBatches.removeFirst();
        }
    }

    /**
     * Drops everything still queued.
     */
    public synchronized void release() {
        mBatches.clear();
    }
}
