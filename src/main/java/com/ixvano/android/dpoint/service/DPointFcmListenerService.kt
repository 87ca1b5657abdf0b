/*
 * Receives Firebase Cloud Messaging events for the app. Incoming messages go to PushNotifier. New
 * tokens go to DpointAppInitializer, which forwards them to Flutter once a channel exists. The
 * companion holds push payload keys, values and style codes.
 */
package com.ixvano.android.dpoint.service

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.ixvano.android.dpoint.application.DpointAppInitializer
import app.log.Logger
import push.PushNotifier

class DPointFcmListenerService : FirebaseMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) {
        PushNotifier.getInstance().onMessageReceived(this, message)
    }

    /**
     * トークンが更新されたとき
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // DpointAppInitializer.init must have run first, because instance is lateinit.
        DpointAppInitializer.instance.updatePushToken(token)
        Logger.info("onNewToken", TAG)
    }

    companion object {
        /***********************************************
         * A-Pluspushに関するキー定義／値定義
         */
        const val APL_PUSH_KEY_SRC = "src"

        const val APL_PUSH_KEY_REAL_PROCESS_TYPE = "real_process_type"
        const val APL_PUSH_VALUE_REAL_PROCESS_TYPE_REALTIME = "1"
        const val APL_PUSH_VALUE_REAL_PROCESS_TYPE_BATCH = "2"

        const val STYLE_FULL_TEXT_DISPLAY = "1"
        const val STYLE_BIG_PICTURE = "2"

        const val APL_PUSH_KEY_SUPPLIERS_LIST = "suppliers_list"

        val TAG: String = "dpoint " + DPointFcmListenerService::class.java.name
    }
}
