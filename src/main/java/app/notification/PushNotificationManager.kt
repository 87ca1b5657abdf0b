package app.notification

import a9.a_2
import a9.b_2
import a9.j_2
import a9.p_2
import app.log.Logger2
import com.google.firebase.messaging.FirebaseMessaging

class PushNotificationManager{

    private var methodChannel:a_2<Any?>? = null
    private var tokenMethodChannel:a_2<Any?>? = null
    private var commonChannel: j_2? = null

    companion object {
        private val TAG = "dpoint ${PushNotificationManager::class.java.simpleName}"
        /**
         * Created on the first getInstance call; lazy's default mode makes that thread-safe.
         */
        private val lazyInstance = lazy { createInstance() }

        private fun createInstance(): PushNotificationManager {
            return PushNotificationManager()
        }

        fun getInstance():PushNotificationManager = lazyInstance.getValue()
    }

    
    /**
     * Until this runs the channel fields stay null, so every send below is silently skipped.
     */
    fun setUpChannels(binaryMessenger:b_2){
        methodChannel = a_2<Any?>(binaryMessenger,"dpoint.io.apns.methodchannel", p_2.a_5)
        tokenMethodChannel = a_2<Any?>(binaryMessenger,"dpoint.io.apns.token.methodchannel", p_2.a_5)

        commonChannel = j_2(binaryMessenger,"dpoint.io.apns.common.methodchannel")
    }

    // 通知受信処理
    fun handleRemoteNotification(notification:Map<String,Any>){
        Logger2.info("didReceiveRemoteNotification notification=$notification", TAG)

        methodChannel?.c(notification)
    }

    // クーポンの再取得処理
    fun notifyCouponReload(){
        commonChannel?.c("needsReloadCoupon",null)
    }

     // メッセージの再取得処理
    fun notifyMessageReload(){
        commonChannel?.c("needsReloadMessage",null)
    }

    //ローカルのFcmTokenを取得
    fun fetchFcmToken(callBack:(fcmToken:String?) -> Unit){
        try {
            // The callback gets null on failure, whether the task fails or a call throws.
            FirebaseMessaging.getInstance().token.addOnSuccessListener(callBack).addOnFailureListener {
                callBack(null)
            }

        } catch (e: Exception) {
            callBack(null)
        }
    }

    /**
     * Kept locally; each change is also passed over commonChannel.
     */
    private var receiptErrorDialogFlag = false

    fun setReceiptErrorDialogFlag(value:Boolean){
        receiptErrorDialogFlag = value
        commonChannel?.c("showReceiptErrorDialogFlg", value)
    }
}
