/*
 * Registers the device with the push server of type PushServer.DIM by supplying its URL resource.
 * BasePushRegisterTask performs the request, saves the returned app ID and maps failures to
 * message IDs.
 */
package com.ixvano.android.dpoint.service.task;

import android.content.Context;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.enumerate.PushServer;

/**
 * ディムのプッシュ登録のスレッドクラス.
 *
 */
public class DimPushRegisterTask extends BasePushRegisterTask {

    /**
     * コンストラクタ.
     *
     * @param context      Context
     * @param isFirstTime  初回利用かどうか
     * @param eventHandler リスナ
     */
    public DimPushRegisterTask(Context context, final boolean isFirstTime,
                               final PushRegisterListener eventHandler) {
        super(context, isFirstTime, eventHandler);
    }

    @Override
    protected String getUrl(Context context) {
        return context.getString(R.string.api_push_setting_dim);
    }

    @Override
    protected PushServer getPushServer() {
        return PushServer.DIM;
    }
}
