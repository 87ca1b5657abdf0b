/*
 * Sends an opened-notification receipt for one delivered location message. BaseAPLPushTask does
 * the work, using the open-receipt server type and endpoint supplied here.
 */
package com.ixvano.android.dpoint.service.task;

import android.content.Context;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.enumerate.PushServer;

/**
 * 位置情報配信開封受付のスレッドクラス.
 *
 */
public class APLReadReceiptsTask extends BaseAPLPushTask {

    /**
     * コンストラクタ.
     * @param context Context
     * @param messId 通知メッセージに含まれる配信識別情報
     * @param notifiedTime 通知が表示された時刻
     * @param eventHandler BaseAPLPushTaskの内部クラスであるリスナー
     */
    public APLReadReceiptsTask(Context context, String messId, long notifiedTime, final APLPushRegisterListener eventHandler) {
        // This base constructor stamps the opening time and never sets the first-time flag, so
        // every failure reports the non-first-time error messages.
        super(context, messId, notifiedTime, eventHandler);
    }

    @Override
    protected PushServer getPushServer() {
        return PushServer.APL_REGISTER_OPEN;
    }
    @Override
    protected String getUrl(Context context) {
        return context.getString(R.string.api_push_open_notification);
    }
}
