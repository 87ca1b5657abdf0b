/*
 * Registers the device with the location-message push server. It supplies the PushServer.APL type
 * and picks one of two endpoint URLs. BaseAPLPushTask does the request, the response parsing and
 * the error mapping.
 */
package com.ixvano.android.dpoint.service.task;

import android.content.Context;
import android.text.TextUtils;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.enumerate.PushServer;

import geo.GeoInfoManager;

/**
 * 位置情報プッシュ登録のスレッドクラス.
 *
 */
public class APLPushRegisterTask extends BaseAPLPushTask {
    /**
     * コンストラクタ.
     *
     * @param context      Context
     * @param isFirstTime  初回利用かどうか
     * @param eventHandler リスナー
     */
    public APLPushRegisterTask(Context context, final boolean isFirstTime,
                               final APLPushRegisterListener eventHandler) {
        super(context, isFirstTime, eventHandler);
    }

    @Override
    protected String getUrl(Context context) {
        String url;
        // BaseAPLPushTask stores a device token when a registration reply carries one, so later
        // runs of this task switch to the has-token endpoint.
        if (TextUtils.isEmpty(new GeoInfoManager(context).getDeviceToken())) {
            url = context.getString(R.string.api_push_setting_apl);
        } else {
            url = context.getString(R.string.api_push_setting_apl_has_token);
        }
        return url;
    }

    @Override
    protected PushServer getPushServer() {
        return PushServer.APL;
    }
}
