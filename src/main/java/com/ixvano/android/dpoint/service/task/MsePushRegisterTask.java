/*
 * Plugs the MSE push server into the shared push-registration task. The base class asks for the
 * server constant and the endpoint URL, and this subclass supplies PushServer.MSE and a URL read
 * from the string resources.
 */
package com.ixvano.android.dpoint.service.task;

import android.content.Context;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.enumerate.PushServer;

/**
 * Push通知登録処理のタスク(MSE)
 */
public class MsePushRegisterTask extends BasePushRegisterTask {

    /**
     * コンストラクタ
     *
     * @param context  Context
     * @param listener プッシュ登録結果を通知するリスナー
     */
    public MsePushRegisterTask(Context context, boolean uriLinks, PushRegisterListener listener) {
        super(context, uriLinks, listener);
    }

    @Override
    protected PushServer getPushServer() {
        return PushServer.MSE;
    }

    @Override
    protected String getUrl(Context context) {
        return context.getString(R.string.api_push_setting_mse);
    }
}
