package com.ixvano.android.dpoint.tasks;

import android.os.AsyncTask;

import java.util.concurrent.CountDownLatch;

import app.util.AppLogger;

/**
 * Waits in the background until a latch reaches zero, then notifies a listener. Used to start a
 * request only after the requests it depends on (resends, pinning updates) have finished.
 */
public class WaitingTask extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "dpoint " + WaitingTask.class.getSimpleName();

    /**
     * Notified once the latch has reached zero.
     */
    public interface WaitingListener {
        /** The awaited requests have finished. */
        void onWaitingFinished();
    }

    private final WaitingListener mListener;
    private final CountDownLatch mLatch;
    private final boolean mNotifyOnMainThread;

    /**
     * @param listener           notified when the wait ends
     * @param latch              the latch to wait for; null waits for nothing
     * @param notifyOnMainThread true to notify on the main thread, false on the waiting thread
     */
    public WaitingTask(final WaitingListener listener, final CountDownLatch latch, final boolean notifyOnMainThread) {
        mListener = listener;
        mLatch = latch;
        mNotifyOnMainThread = notifyOnMainThread;
    }

    @Override
    protected Void doInBackground(final Void... voids) {
        if (mLatch != null) {
            try {
                mLatch.await();
            } catch (InterruptedException e) {
                AppLogger.w(TAG, "waiting interrupted: " + e);
                Thread.currentThread().interrupt();
            }
        }
        if (!mNotifyOnMainThread && mListener != null) {
            mListener.onWaitingFinished();
        }
        return null;
    }

    @Override
    protected void onPostExecute(final Void result) {
        if (mNotifyOnMainThread && mListener != null) {
            mListener.onWaitingFinished();
        }
    }
}
