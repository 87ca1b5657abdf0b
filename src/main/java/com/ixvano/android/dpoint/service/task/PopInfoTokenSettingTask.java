/*
 * Fetches the Firebase instance ID and hands its token to Popinfo.setToken. The background step
 * only starts the asynchronous lookup and then returns at once. The token arrives later in a
 * success callback, and the context is held weakly throughout so the task never keeps it alive.
 */
package com.ixvano.android.dpoint.service.task;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import app.util.AppLogger;

import java.lang.ref.WeakReference;

import jp.quavalor.popinfo.sdk.Popinfo;

/**
 * PushPopInfo ID初期化
 * InstanceIDの取得
 */
public class PopInfoTokenSettingTask extends AsyncTask<Void, Void, Void> {
    private final WeakReference<Context> mContextRef;
    private static final String TAG = "dpoint " + PopInfoTokenSettingTask.class.getSimpleName();

    /**
     * コンストラクタ
     * @param context Context
     */
    public PopInfoTokenSettingTask(Context context) {
        mContextRef = new WeakReference<>(context);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Checked before the lookup starts, so nothing is requested once the context is gone.
        if (mContextRef.get() == null) {
            AppLogger.i(TAG, "Context is Cleared.");
            return null;
        }

        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                if (instanceIdResult == null) {
                    return;
                }
                // Checked again because the callback runs after doInBackground has returned, and
                // by then the context may have been collected.
                Context context = mContextRef.get();
                if (context == null) {
                    AppLogger.i(TAG, "Context is Cleared.");
                    return;
                }
                Popinfo.setToken(context, instanceIdResult.getToken());
            }
        });

        return null;
    }
}
