package com.ixvano.android.dpoint.service.task;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import com.zalrotix.api.pushlib.PushManager;

import java.lang.ref.WeakReference;

import app.util.AppLogger;

/**
 * Fetches the FCM token and registers it with the geofencing push library (PushManager). The task
 * itself finishes at once, because the token arrives later through a listener.
 */
public class AplFencingPushTokenSettingTask extends AsyncTask<Void,Void,Void> {
    /**
     * TAG
     */
    private static final String TAG = "dpoint " + AplFencingPushTokenSettingTask.class.getSimpleName();
    /**
     * Context
     */
    private final WeakReference<Context> mContextRef;

    /**
     * コンストラクタ
     * @param context Context
     */
    public AplFencingPushTokenSettingTask(Context context) {
        mContextRef = new WeakReference<>(context);
    }

    /**
     * バックグラウンドでFirebase Messagingのトークンを取得し、
     * 取得できた場合はフェンシング用のプッシュトークンとして設定する。
     * @param voids Void
     * @return Void
     */
    @Override
    protected Void doInBackground(Void... voids) {
        Context context = mContextRef.get();
        // The context is only checked for being alive and is not used afterwards. A cleared
        // reference just skips the token request.
        if (context == null) {
            AppLogger.info(TAG, "Context is Cleared.");
            return null;
        }

        //FCMトークンを取得する
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                // A failed fetch is dropped without retry, and registerDeviceToken is not called for it.
                if (!task.isSuccessful()) {
                    return;
                }
                //取得したトークンを設定する
                PushManager.registerDeviceToken(task.getResult());
            }
        });
        // This returns before the listener has run, so onPostExecute can never tell whether a
        // token was set.
        return null;
    }
}
