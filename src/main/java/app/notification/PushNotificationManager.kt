/*
 * Bridges push-notification events between Android and Dart over three channels opened on one
 * BinaryMessenger. One shared instance, built lazily on the first getInstance call, holds the
 * channels. setUpChannels must run first: until then the null-safe calls silently skip every send
 * and invokeMethod. Received notification maps go out on the basic message channel. Reload
 * requests and the receipt error flag go as method calls on the common channel, and the FCM token
 * comes from Firebase Messaging through a callback.
 */
package app.notification

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMessageCodec
import app.log.Logger
import com.google.firebase.messaging.FirebaseMessaging

class PushNotificationManager{

    private var methodChannel:BasicMessageChannel<Any?>? = null
    private var tokenMethodChannel:BasicMessageChannel<Any?>? = null
    private var commonChannel: MethodChannel? = null

    companion object {
        private val TAG = "dpoint ${PushNotificationManager::class.java.simpleName}"
        private val lazyInstance = lazy { createInstance() }

        private fun createInstance(): PushNotificationManager {
            return PushNotificationManager()
        }

        fun getInstance():PushNotificationManager = lazyInstance.value
    }

    
    /**
     * Calling this again replaces all three channels with ones on the new messenger.
     */
    fun setUpChannels(binaryMessenger:BinaryMessenger){
        methodChannel = BasicMessageChannel<Any?>(binaryMessenger,"dpoint.io.apns.methodchannel", StandardMessageCodec.INSTANCE)
        tokenMethodChannel = BasicMessageChannel<Any?>(binaryMessenger,"dpoint.io.apns.token.methodchannel", StandardMessageCodec.INSTANCE)

        commonChannel = MethodChannel(binaryMessenger,"dpoint.io.apns.common.methodchannel")
    }

    // 通知受信処理
    fun handleRemoteNotification(notification:Map<String,Any>){
        Logger.info("didReceiveRemoteNotification notification=$notification", TAG)

        methodChannel?.send(notification)
    }

    // クーポンの再取得処理
    fun notifyCouponReload(){
        commonChannel?.invokeMethod("needsReloadCoupon",null)
    }

     // メッセージの再取得処理
    fun notifyMessageReload(){
        commonChannel?.invokeMethod("needsReloadMessage",null)
    }

    //ローカルのFcmTokenを取得
    fun fetchFcmToken(callBack:(fcmToken:String?) -> Unit){
        try {
            // A failed task and an exception thrown here both hand the callback null instead of a
            // token.
            FirebaseMessaging.getInstance().token.addOnSuccessListener(callBack).addOnFailureListener {
                callBack(null)
            }

        } catch (e: Exception) {
            callBack(null)
        }
    }

    private var receiptErrorDialogFlag = false

    fun setReceiptErrorDialogFlag(value:Boolean){
        receiptErrorDialogFlag = value
        commonChannel?.invokeMethod("showReceiptErrorDialogFlg", value)
    }
}
