/*
 * Bridges native Android events to the Flutter side over two method channels, and handles one call
 * coming back. Lifecycle, token, flag and generic calls go out on methodChannel. Launch, deep-link
 * and open-URL calls go out on appLinkChannel, which also has this instance as its handler so Dart
 * can ask for the FCM listener service to stop. Each outgoing call is launched on a
 * main-dispatcher coroutine, so the public send methods return before the call is actually made.
 * Push payloads are flattened by PushDataMapper before being sent or handed to
 * PushNotificationManager.
 */
package app.fcm

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.log.Logger
import app.notification.PushNotificationManager
import channel.AuthSessionHolder
import channel.PushAppLinkChannel
import com.google.firebase.messaging.RemoteMessage
import com.ixvano.android.dpoint.service.DPointFcmListenerService
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import push.PushDataMapper

class PushMethodChannel(private val context: Context, binaryMessenger: BinaryMessenger) :
    MethodChannel.MethodCallHandler {

    companion object {
        /**
         * Fully qualified class name, used as the tag for every Logger call in this class; the
         * private setter means only this class can reassign it.
         */
        var logTag: String = PushMethodChannel::class.java.name
            private set
    }

    /**
     * Dispatchers.Main puts every invokeMethod on the Android main thread, the thread Flutter
     * platform channels run on; reply callbacks arrive there too.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    // Channel for native method calls
    private var methodChannel = AuthSessionHolder.create(binaryMessenger)

    // Channel for push and app link calls; also receives calls from the Dart side
    private val appLinkChannel = PushAppLinkChannel.create(binaryMessenger)

    /**
     * Registering in init makes the handler live as soon as the object is constructed, so Dart
     * calls on appLinkChannel reach onMethodCall from the start.
     */
    init {
        appLinkChannel.setMethodCallHandler(this)
    }

    /**
     * A null remoteMessage gives an empty map, so Dart still receives the launch-options key, with
     * {} as its value. handleResult gets (true, Dart's result) on success and (false, null) on
     * error or notImplemented; if no callback is passed, the outcome is dropped.
     */
    fun sendDidFinishLaunching(remoteMessage: RemoteMessage?, handleResult: ((Boolean, Any?) -> Unit)? = null) {
        val map: Map<String, Any?> = remoteMessage?.let { PushDataMapper.buildDataMap(it) } ?: mutableMapOf()
        val methodName = "didFinishLaunchingWithOptions"
        // The push data is nested one level down, under a single key, rather than sent as the
        // top-level arguments.
        val methodParameter = mapOf(
            "UIApplicationLaunchOptionsRemoteNotificationKey" to map)
        scope.launch {
            Logger.info("dpoint.io.app.methodChannel methodChannel.sendPushAppLinkMethod method=$methodName map=$methodParameter", logTag)
            appLinkChannel.invokeMethod(methodName, methodParameter, object : MethodChannel.Result {
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                    handleResult?.invoke(false, null)
                }

                override fun notImplemented() {
                    handleResult?.invoke(false, null)
                }

                override fun success(result: Any?) {
                    handleResult?.invoke(true, result)
                }

            })
        }
    }

    /**
     * Sends a fixed one-entry map on methodChannel; the reply is received but not acted on.
     */
    fun sendPostResume() {
        Logger.info("onPostResume", logTag)
        val methodName = "onPostResume"
        val methodParameter = mapOf("onPostResume" to "onPostResume")
        scope.launch {
            Logger.info("methodChannel.sendNativeMethod method=$methodName map=$methodParameter", logTag)
            methodChannel.invokeMethod("onPostResume", methodParameter, object : MethodChannel.Result {
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                }

                override fun notImplemented() {
                }

                override fun success(result: Any?) {
                }

            })
        }
    }

    /**
     * Arguments are null here, so Dart receives null rather than an empty map.
     */
    fun sendRenewalTopActivityResume() {
        val methodName = "onRenewalTopActivityResume"
        val methodParameter: Map<String, String>? = null
        scope.launch {
            Logger.info("methodChannel.sendNativeMethod method=$methodName map=$methodParameter", logTag)
            methodChannel.invokeMethod("onRenewalTopActivityResume", methodParameter, object : MethodChannel.Result {
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                }

                override fun notImplemented() {
                }

                override fun success(result: Any?) {
                }

            })
        }
    }

    /**
     * Counterpart of sendRenewalTopActivityResume, with the same null arguments, ignored reply and
     * channel.
     */
    fun sendRenewalTopActivityStop() {
        val methodName = "onRenewalTopActivityStop"
        val methodParameter: Map<String, String>? = null
        scope.launch {
            Logger.info("methodChannel.sendNativeMethod method=$methodName map=$methodParameter", logTag)
            methodChannel.invokeMethod("onRenewalTopActivityStop", methodParameter, object : MethodChannel.Result {
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                }

                override fun notImplemented() {
                }

                override fun success(result: Any?) {
                }

            })
        }
    }

    /**
     * isNotActive is sent under the key applicationStateNotActive, the same key sendOpenUrl uses.
     */
    fun sendContinueUserActivity(url: String, isWeb: Boolean, isNotActive: Boolean) {
        val methodName = "continueUserActivity"
        val methodParameter = mapOf<String, Any?>("url" to url, "isWeb" to isWeb, "applicationStateNotActive" to isNotActive)
        scope.launch {
            Logger.info("dpoint.io.app.methodChannel methodChannel.sendPushAppLinkMethod method=$methodName map=$methodParameter", logTag)
            appLinkChannel.invokeMethod(methodName, methodParameter, object : MethodChannel.Result {
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                }

                override fun notImplemented() {
                }

                override fun success(result: Any?) {
                }

            })
        }
    }

    /**
     * The result is only logged through logFunction. "options" is the raw remoteMessage.data, not
     * the PushDataMapper map, and is null when there is no message.
     */
    fun sendOpenUrl(uri: Uri, remoteMessage: RemoteMessage?, applicationStateNotActive: Boolean) {
        // The closure captures uri, remoteMessage and the flag, so the reply callback can log them
        // together with the outcome.
        val logFunction = fun (isSuccess: Boolean, result: Any?) {
            val map = remoteMessage?.data
            Logger.info("openURL========>" + "isSuccess=" + isSuccess + " url=" + uri + " result=" + result + " remoteMessage=" + map + " applicationStateNotActive=" + applicationStateNotActive, logTag)
        }
        val methodName = "openURL"
        val methodParameter = mapOf<String, Any?>("url" to uri.toString(), "options" to remoteMessage?.data, "applicationStateNotActive" to applicationStateNotActive)
        scope.launch {
            Logger.info("dpoint.io.app.methodChannel methodChannel.sendPushAppLinkMethod method=$methodName map=$methodParameter", logTag)
            appLinkChannel.invokeMethod(methodName, methodParameter, object : MethodChannel.Result {
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                    logFunction(false, null)
                }

                override fun notImplemented() {
                    logFunction(false, null)
                }

                override fun success(result: Any?) {
                    logFunction(true, result)
                }

            })
        }
    }

    /**
     * The token is sent on methodChannel under the key "token".
     */
    fun updatePushToken(token: String) {
        Logger.info("pushTokenUpdate", logTag)
        val methodName = "token"
        val methodParameter = mapOf<String, String>("token" to token)
        scope.launch {
            // Unlike the other senders, this log line leaves out the parameter map, so the token
            // value is not written to the log.
            Logger.info("methodChannel.sendNativeMethod method=$methodName", logTag)
            methodChannel.invokeMethod(methodName, methodParameter, object : MethodChannel.Result {
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                }

                override fun notImplemented() {
                }

                override fun success(result: Any?) {
                }

            })

        }
    }

    /**
     * Forwards any method name and optional map verbatim on methodChannel; a null map reaches Dart
     * as null arguments, and the reply is ignored.
     */
    fun sendMethodCall(methodName: String, map: Map<String, Any?>? = null) {
        Logger.info("methodName=$methodName map=$map", logTag)
        scope.launch {
            Logger.info("methodChannel.sendNativeMethod method=$methodName map=$map", logTag)
            methodChannel.invokeMethod(methodName, map, object : MethodChannel.Result {
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                }

                override fun notImplemented() {
                }

                override fun success(result: Any?) {
                }

            })

        }
    }

    /**
     * Only "stopFcmService" has an effect; every other method name is answered as not
     * implemented.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Every incoming call is logged with its arguments before dispatch, including calls that
        // end up not implemented.
        Logger.info("call.method=${call.method} call.arguments=${call.arguments}", logTag)
        when (call.method) {
            "stopFcmService" -> {
                // An explicit intent targets DPointFcmListenerService. The Boolean returned by
                // stopService is not checked, so Dart gets success(null) whether or not the
                // service was running.
                val intent = Intent(context, DPointFcmListenerService::class.java)
                context.stopService(intent)
                result.success(null)
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    /**
     * The Boolean is wrapped in a map under the key enableFelicaRegister.
     */
    fun sendFelicaRegisterFlag(enableFelicaRegister: Boolean) {
        Logger.info("setEnableFelicaRegister", logTag)
        val methodName = "setEnableFelicaRegister"
        val methodParameter = mapOf("enableFelicaRegister" to enableFelicaRegister)
        scope.launch {
            Logger.info("methodChannel.sendNativeMethod method=$methodName map=$methodParameter", logTag)
            methodChannel.invokeMethod("setEnableFelicaRegister", methodParameter, object : MethodChannel.Result {
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                }

                override fun notImplemented() {
                }

                override fun success(result: Any?) {
                }

            })
        }
    }

    /**
     * Unlike the senders, this runs synchronously on the caller's thread and does not use the
     * coroutine scope. The receipt error dialog flag is set to true before the map is handled, so
     * it is already in place when handleRemoteNotification runs.
     */
    fun handleUserNotification(remoteMessage: RemoteMessage, applicationStateNotActive: Boolean) {
        Logger.info("userNotificationCenter======>start", logTag)
        val map = PushDataMapper.buildDataMap(remoteMessage)
        Logger.info("userNotificationCenter======>didReceiveRemoteNotification remoteMessage.data=$map}", logTag)
        PushNotificationManager.getInstance().setReceiptErrorDialogFlag(true)
        PushNotificationManager.getInstance().handleRemoteNotification(map)
        Logger.info("userNotificationCenter======>end", logTag)
    }

    /**
     * The map is built even when isReceiptAplPush is false; in that case nothing else happens.
     */
    fun handleAplPush(isReceiptAplPush: Boolean, remoteMessage: RemoteMessage) {
        val map = PushDataMapper.buildDataMap(remoteMessage)
        if (isReceiptAplPush) {
            // Inside one main-thread coroutine, coupon and message reloads are notified first. The
            // receipt error dialog flag is then set to false, the opposite of
            // handleUserNotification, before the push map is handled.
            scope.launch {
                PushNotificationManager.getInstance().notifyCouponReload()
                PushNotificationManager.getInstance().notifyMessageReload()
                PushNotificationManager.getInstance().setReceiptErrorDialogFlag(false)
                PushNotificationManager.getInstance().handleRemoteNotification(map)
            }
        }
    }
}
