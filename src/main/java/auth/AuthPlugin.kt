/*
 * Bridges a Flutter method channel to AccountConnectSdkManager. onMethodCall dispatches each call
 * by name and either answers it at once or hands the Result to an SDK callback, using negative
 * integers such as -999999 for malformed arguments. OTP login is answered later: its Result waits
 * in pendingResult until the listener registered in onAttachedToActivity routes request codes 80
 * and 86 to handleOtpResult, which answers it and clears OtpLoginFlag. refresh_cookie reads that
 * shared flag twice, once before starting a refresh and again in the refresh callback.
 * onAttachedToEngine must run before any call, because it creates the channel and initializes the
 * SDK singleton.
 */
package auth

import app.log.Logger
import android.app.Activity
import android.content.Intent
import android.os.Build
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry.ActivityResultListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** AuthPlugin - 認証SDK用のFlutter Plugin */
class AuthPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {
    /**
     * Result of the OTP login that is waiting for its activity result. It is set only after
     * loginWithOtp has been started, and handleOtpResult clears it.
     */
    private var pendingResult: Result? = null
    private var activity: Activity? = null
    /**
     * Kept so that onDetachedFromActivity removes the listener from the same binding it was added
     * to.
     */
    private var pluginBinding: ActivityPluginBinding? = null
    /**
     * Held so that the listener can be removed again. A fresh listener is created on every attach.
     */
    private var activityResultListener: ActivityResultListener? = null
    /**
     * Assigned in onAttachedToEngine. onDetachedFromEngine reads it, so attach must have run
     * first.
     */
    private lateinit var channel: MethodChannel

    override fun onAttachedToEngine(
        flutterPluginBinding: FlutterPlugin.FlutterPluginBinding,
    ) {
        channel =
            MethodChannel(
                flutterPluginBinding.binaryMessenger,
                "dpoint.io.auth.methodchannel",
            )
        channel.setMethodCallHandler(this)
        // The SDK singleton is initialized with the application context, so it does not depend on
        // an activity being attached.
        AccountConnectSdkManager
            .getInstance()
            .initialize(
                flutterPluginBinding.applicationContext,
                false,
            )
    }

    override fun onMethodCall(
        call: MethodCall,
        result: Result,
    ) {
        when {
            call.method == "getPlatformVersion" -> {
                result.success("Android ${Build.VERSION.RELEASE}")
            }

            // Only one OTP login is tracked at a time. The result is not answered here but stored
            // in pendingResult, and handleOtpResult answers it once the activity result arrives.
            // OtpLoginFlag stays enabled until then, which holds back refresh_cookie.
            call.method == "getRPCookieOTPLogin" -> {
                // Both a map argument and an attached activity are required. Otherwise the call is
                // answered -1 at once, and neither the flag nor pendingResult is set.
                if (call.arguments is Map<*, *> && activity != null) {
                    // The flag is set before loginWithOtp is called, so a refresh callback that
                    // completes while the login is launching already sees the login in progress.
                    OtpLoginFlag.enable()
                    val args = call.arguments as Map<*, *>
                    // Each of these three keys must hold a String, or the cast throws.
                    val request =
                        AuthRequest.GetRPCookieOTPLogin(
                            authLevelUri = args["authLevelUri"] as String,
                            redirectUri = args["redirectUri"] as String,
                            endPointUrl = args["endPointUrl"] as String,
                        )
                    // prompt is optional: the safe cast yields null when the key is absent or does
                    // not hold a String.
                    AccountConnectSdkManager.getInstance().loginWithOtp(activity!!, request, args["prompt"] as? String)
                    pendingResult = result
                } else {
                    result.success(-1)
                }
            }

            call.method == "refresh_cookie" -> {
                // Arguments that are not a map are answered -999999, as the other calls answer
                // them. During a login the refresh is held back and answered -50002, as
                // replyRefreshResult answers a refresh that a login overtakes.
                if (call.arguments !is Map<*, *> || OtpLoginFlag.isEnabled()) {
                    // The map check is tested first. Example: a list argument gives -999999 even
                    // during a login, while a map given during a login gives -50002.
                    result.success(if (call.arguments !is Map<*, *>) -999999 else -50002)
                    return
                }
                val args = call.arguments as Map<*, *>
                val endPointUrl = args["endPointUrl"] as String
                // replyRefreshResult checks the flag again on the SDK's code, because a login may
                // have started after this refresh was sent.
                AccountConnectSdkManager.getInstance().requestRpCookie(endPointUrl) { resultCode ->
                    replyRefreshResult(result, resultCode)
                }
            }

            call.method == "verify_cookie" -> {
                val ret =
                    try {
                        // Any exception from the check is answered as false, so Dart always
                        // receives a boolean.
                        AccountConnectSdkManager.getInstance().validateDefaultDomains()
                    } catch (e: Exception) {
                        false
                    }
                result.success(ret)
            }

            call.method == "logout" -> {
                // Answers true as soon as reset returns.
                AccountConnectSdkManager.getInstance().reset()
                result.success(true)
            }

            call.method == "logout_RPCookie" -> {
                if (call.arguments is Map<*, *>) {
                    val args = call.arguments as Map<*, *>
                    val endPointUrl = args["logoutRPCookieEndpointUri"] as String
                    AccountConnectSdkManager.getInstance().logoutRpCookie(endPointUrl) { resultCode ->
                        replyLogoutResult(result, resultCode)
                    }
                } else {
                    // -999999 is returned when the arguments are not a map.
                    result.success(-999999)
                }
            }

            call.method == "verifyRPCookie" -> {
                // Non-String elements are dropped instead of failing the call, so ["a", 1] checks
                // only "a". A non-list argument gives -999999.
                val list = call.arguments as? List<*>
                if (list != null) {
                    val domains = list.filterIsInstance<String>()
                    result.success(AccountConnectSdkManager.getInstance().validateDomains(domains))
                } else {
                    result.success(-999999)
                }
            }

            call.method == "getRPCookieValue" -> {
                if (call.arguments is Map<*, *>) {
                    val args = call.arguments as Map<*, *>
                    val domains = args["domains"]
                    // uri must be a String. domains is accepted only when it is a list, and its
                    // non-String elements are dropped.
                    val uri = args["uri"] as String

                    val domainList = domains as? List<*>
                    if (domainList != null) {
                        val stringDomains = domainList.filterIsInstance<String>()
                        requestRpCookieValue(stringDomains, uri, result)
                    } else {
                        result.success(-999999)
                    }
                } else {
                    // -999999 is returned when the arguments are not a map.
                    result.success(-999999)
                }
            }

            // This call and the next two answer an empty string and do nothing else.
            call.method == "startIDManagerApp" -> {
                result.success("")
            }

            call.method == "generateUserAgentFrom" -> {
                result.success("")
            }

            call.method == "targetURLFromIDManagerAppResponseURL" -> {
                result.success("")
            }

            call.method == "getAuthSDKVersionName" -> {
                result.success(AccountConnectSdkManager.getInstance().getAuthSdkVersionName())
            }

            call.method == "getErrorCode" -> {
                result.success(AccountConnectSdkManager.getInstance().getErrorCode())
            }

            else -> result.notImplemented()
        }
    }

    private fun requestRpCookieValue(
        domains: List<String>,
        uri: String,
        result: Result,
    ) {
        Logger.info("getRPCookieValue", TAG)
        try {
            val sdkManager = AccountConnectSdkManager.getInstance()
            // The catch covers only exceptions thrown while getRpCookieValue is being called.
            // Failures reported later arrive as a resultCode in the callback.
            sdkManager.getRpCookieValue(domains, uri) { resultCode, rpValues ->
                notifyRpCookieResult(result, resultCode, rpValues)
            }
            Logger.info("getRPCookieValue end", TAG)
        } catch (e: Exception) {
            Logger.error("getRPCookieValue failed error=${e.message}", TAG)
            // The SDK's general failure code, so the Dart call is still answered.
            result.success(-1)
        }
    }

    private fun notifyRpCookieResult(
        result: Result,
        resultCode: Int,
        rpValues: Map<String, String>,
    ) {
        // 結果はメインスレッドで返す
        GlobalScope.launch(Dispatchers.Main) {
            Logger.info("getRPCookieValue resultCode:$resultCode", TAG)
            // Both branches send only resultCode. rpValues is not sent.
            if (resultCode != 0) {
                result.success(resultCode)
            } else {
                result.success(resultCode)
            }
        }
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        pluginBinding = binding
        this.activity = binding.activity

        // Removing any earlier listener first keeps a single listener registered when attach runs
        // again on a reattach.
        activityResultListener?.let {
            binding.removeActivityResultListener(it)
        }
        activityResultListener =
            ActivityResultListener { requestCode, resultCode, data ->
                handleActivityResult(requestCode, resultCode, data)
            }
        binding.addActivityResultListener(activityResultListener!!)
    }

    override fun onDetachedFromActivityForConfigChanges() {
        // A config change is handled as a full detach, and the reattach reuses the attach path, so
        // the listener is rebuilt on the new binding.
        onDetachedFromActivity()
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }

    override fun onDetachedFromActivity() {
        // pendingResult and OtpLoginFlag are not touched here.
        activity = null
        activityResultListener?.let {
            pluginBinding?.removeActivityResultListener(it)
            activityResultListener = null
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Clearing the handler stops the channel from delivering further calls to this instance.
        channel.setMethodCallHandler(null)
        pluginBinding = null
    }

    /**
     * Returns true only for the two SDK request codes, which marks the result as consumed. Any
     * other code returns false and is left to other listeners.
     */
    private fun handleActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ): Boolean =
        when (requestCode) {
            // 認証SDKのリクエストコード
            80, 86 -> {
                Logger.info("onActivityResult - authSdk", TAG)
                // The request code is passed along, so both codes go through this one handler.
                handleOtpResult(AuthResult.fromActivityResult(requestCode, data))
                true
            }
            else -> {
                false
            }
        }

    private fun replyRefreshResult(
        result: Result,
        resultCode: Int,
    ) {
        Logger.info("<-- AuthSdk android RPCookieリフレッシュ : $resultCode", TAG)
        // A nonzero SDK code passes through unchanged, even during a login. Only a success is
        // changed: 0 during a login gives -50002, and 0 otherwise gives 0.
        when {
            resultCode != 0 -> result.success(resultCode)
            OtpLoginFlag.isEnabled() -> {
                Logger.info("ログイン中のため、リフレッシュ処理を中断します", TAG)
                result.success(-50002)
            }
            else -> result.success(0)
        }
    }

    private fun replyLogoutResult(
        result: Result,
        resultCode: Int,
    ) {
        Logger.info("<-- AuthSdk android RPCookieリフレッシュ : $resultCode", TAG)
        // Both branches answer resultCode itself, since 0 is sent as 0.
        when {
            resultCode != 0 -> {
                result.success(resultCode)
            }
            else -> result.success(0)
        }
    }

    fun handleOtpResult(data: AuthResult) {
        Logger.info("<-- AuthSdk android RPCookieOTP取得 : ${data.resultCode}", TAG)
        // The answer is a two-element list holding the SDK result code and then a fixed 1. With no
        // login pending the safe call sends nothing, but the flag below is still cleared.
        pendingResult?.success(arrayListOf(data.resultCode, 1))
        pendingResult = null
        // 処理完了時に状態をリセット
        OtpLoginFlag.disable()
    }

    companion object {
        private const val TAG = "DpointAuth"
    }
}
