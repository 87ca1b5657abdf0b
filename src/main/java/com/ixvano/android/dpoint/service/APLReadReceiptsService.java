/*
 * Intent service that reports a read receipt for an opened push message. parseIntentToBundle
 * copies the message id and notified time out of the intent. onHandleCommand starts
 * APLReadReceiptsTask on the thread pool and blocks on a one-count latch until the task's finish
 * listener releases it. The command therefore does not return before the task reports completion.
 */
package com.ixvano.android.dpoint.service;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixvano.android.dpoint.service.task.APLReadReceiptsTask;
import com.ixvano.android.dpoint.service.task.BaseAPLPushTask;
import com.ixvano.android.dpoint.service.task.TaskResult;

import java.util.concurrent.CountDownLatch;

import app.util.AppLogger;

public class APLReadReceiptsService extends AdvancedIntentService {

    /**
     * Inner class Finish task listener
     */
    private final BaseAPLPushTask.APLPushRegisterListener mFinishListener = new BaseAPLPushTask.APLPushRegisterListener() {

        @Override
        public void onFinish(final TaskResult result) {
            // The listener exists from construction, before any latch, so a null check is needed;
            // onFinish releases the latch whatever the result.
            if (mLatch != null) {
                mLatch.countDown();
            }
        }
    };

    public final static String EXTRA_KEY_OPENED_MESSAGE_ID = "extra.key.opened.message.id";
    public final static String EXTRA_KEY_PUSH_NOTIFIED_TIME = "extra.key.push.notified.time";

    private final static String TAG = "dpoint " + APLReadReceiptsService.class.getSimpleName();

    private CountDownLatch mLatch;

    /**
     * Constructor
     */
    public APLReadReceiptsService() {
        super(TAG);
    }

    @Override
    protected void onHandleCommand(Bundle bundle) {
        //bundleからの取り出し
        String openedMessageId = bundle != null ? bundle.getString(EXTRA_KEY_OPENED_MESSAGE_ID) : null;
        // A missing time or a null bundle gives 0.
        long pushNotifiedTime = bundle != null ? bundle.getLong(EXTRA_KEY_PUSH_NOTIFIED_TIME) : 0;
        // Without a message id no task runs and no latch is created.
        if (TextUtils.isEmpty(openedMessageId)) {
            return;
        }

        // A fresh latch is made for each command, because a CountDownLatch cannot be reset once it
        // reaches zero.
        mLatch = new CountDownLatch(1);

        final APLReadReceiptsTask task = new APLReadReceiptsTask(
            this,
            openedMessageId,
            pushNotifiedTime,
            mFinishListener);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        try {
            // Blocks this handler thread until onFinish counts down; if interrupted, the error is
            // logged and the method returns without waiting further.
            mLatch.await();
        } catch (InterruptedException e) {
            AppLogger.error(TAG, "await error", e);
        }
    }

    @Override
    protected Bundle parseIntentToBundle(Intent intent) {
        if (intent == null) {
            // onHandleCommand treats a null bundle as having no message id and does nothing.
            return null;
        }

        Bundle bundle = new Bundle();

        bundle.putString(EXTRA_KEY_OPENED_MESSAGE_ID, intent.getStringExtra(EXTRA_KEY_OPENED_MESSAGE_ID));
        bundle.putLong(EXTRA_KEY_PUSH_NOTIFIED_TIME, intent.getLongExtra(EXTRA_KEY_PUSH_NOTIFIED_TIME, 0));
        return bundle;
    }
}
