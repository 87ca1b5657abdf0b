/*
 * Connects a Flutter app to Android platform services. onMethodCall dispatches calls from one
 * method channel by name, and most are forwarded to the PlatformHelper singleton or answered from
 * Build, PackageManager or NotificationManagerCompat. Process lifecycle changes are pushed back to
 * Dart as plain strings on a second channel. onAttachedToEngine must run first, since it creates
 * both channels and stores the application context; onAttachedToActivity then supplies the
 * activity, registers the lifecycle observer and adds the permission-result listener. Permission
 * requests started through this plugin or PlatformHelper finish later in onPermissionResult, which
 * answers the stored pending results.
 */
package com.ixvano.dpoint_platform_utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.gson.Gson

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StringCodec

import app.notification.PlatformHelper
import app.util.AppLogger
import util.ShareUtil

import java.io.IOException
import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** DpointPlatformUtilsPlugin */
class DpointPlatformUtilsPlugin : FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler, LifecycleObserver {
    // / The MethodChannel that will the communication between Flutter and native Android
    // /
    // / This local reference serves to register the plugin with the Flutter Engine and unregister it
    // / when the Flutter Engine is detached from the Activity
    private lateinit var channel: MethodChannel

    // 建立与原生的通信的类
    private lateinit var lifecycleChannel: BasicMessageChannel<String>

    // context, activity, pendingResult
    private lateinit var context: Context
    /**
     * Strong reference read only by setScreenBrightStatus; every other branch goes through
     * activityRef instead.
     */
    private lateinit var activity: Activity
    /**
     * Null until onAttachedToActivity runs; when it or its referent is null, branches with an
     * elvis answer a fixed fallback such as false, "" or null.
     */
    private var activityRef: WeakReference<Activity>? = null
    /**
     * Holds the requestAplGeoPermission reply until onPermissionResult sees request code 0; only
     * one is held at a time, so a later request replaces it.
     */
    private var pendingResult: MethodChannel.Result? = null

    /**
     * Prefix that groups this plugin's AppLogger output.
     */
    private val tag = "dpoint " + DpointPlatformUtilsPlugin::class.java.simpleName

    /**
     * Both channels share the engine's binary messenger; the lifecycle channel uses StringCodec,
     * so Dart receives the sent event names as plain strings.
     */
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "dpoint.io.utils.methodchannel")
        channel.setMethodCallHandler(this)
        lifecycleChannel =
            BasicMessageChannel<String>(
                flutterPluginBinding.binaryMessenger,
                "dpoint.io.utils.lifecycleChannel",
                StringCodec.INSTANCE,
            )
        // The application context outlives any activity, so calls that need no UI (packages,
        // notifications, permission revocation, URL checks) use it.
        context = flutterPluginBinding.applicationContext
    }

    /**
     * Dispatches through one if-else chain on call.method, and a name that matches no branch falls
     * through to notImplemented.
     */
    @SuppressLint("SuspiciousIndentation")
    override fun onMethodCall(
        call: MethodCall,
        result: MethodChannel.Result,
    ) {
        if (call.method == "checkSubUser") {
            activityRef?.get()?.let {
                result.success(PlatformHelper.instance.checkSubUser(it))
            } ?: result.success(false)
            return
        } else if (call.method == "checkGoogleApiAvailability") {
            activityRef?.get()?.let {
                result.success(PlatformHelper.instance.checkGoogleApiAvailability(it))
            } ?: result.success(false)
            return
        } else if (call.method == "dismissGoogleApiErrorFragment") {
            // Needs no activity and reports true once PlatformHelper returns.
            PlatformHelper.instance.dismissGoogleApiErrorFragment()
            result.success(true)
        } else if (call.method.equals("getPlatformVersion")) {
            // Yields strings such as "Android 13", built from the release name rather than the API
            // level.
            result.success("Android ${Build.VERSION.RELEASE}")
        } else if (call.method == "appUserAgent") {
            activityRef?.get()?.let {
                result.success(PlatformHelper.instance.getAppUserAgent(it))
            } ?: result.success("")
        } else if (call.method == "advertisingIdentifier") {
            // Answered later from a background coroutine, so onMethodCall returns before the reply
            // is sent.
            fetchAdvertisingId(result)
        } else if (call.method == "isAdvertisingTrackingEnabled") {
            fetchLimitAdTracking(result)
        } else if (call.method == "checkAvailability") {
            // call.arguments is expected to be the package name to look up.
            result.success(isPackageInstalled(call))
        } else if (call.method == "getAvailabilityInfo") {
            // Precondition: arguments is a map whose appName is a String, otherwise the cast
            // throws out of onMethodCall.
            val arguments = call.arguments as Map<String, Any?>
            val packageName = arguments["appName"] as String
            // Replies with the package's versionName, or "" when it is not found or the lookup
            // fails.
            result.success(getPackageVersion(call, packageName))
        } else if (call.method == "sdkInt") {
            result.success(Build.VERSION.SDK_INT)
        } else if (call.method == "areNotificationsEnabled") {
            val notificationManagerCompat = NotificationManagerCompat.from(context)
            result.success(notificationManagerCompat.areNotificationsEnabled())
        } else if (call.method == "revokeSelfPermissionOnKill") {
            // revokeSelfPermissionOnKill exists only from API 33 (TIRAMISU); on older versions
            // nothing is revoked, but success(null) is still sent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.revokeSelfPermissionOnKill(android.Manifest.permission.POST_NOTIFICATIONS)
            }
            result.success(null)
        } else if (call.method == "isRequestLocationPermissionEnable") {
            activityRef?.get()?.let {
                result.success(PlatformHelper.instance.isRequestLocationPermissionEnable(it))
            } ?: result.success(false)
        } else if (call.method == "checkSelfPermission") {
            activityRef?.get()?.let {
                // The result is handed on, so PlatformHelper decides when and what to reply.
                PlatformHelper.instance.checkSelfPermission(it, call.arguments, result)
            } ?: result.success(null)
        } else if (call.method == "requestPermission") {
            activityRef?.get()?.let {
                PlatformHelper.instance.requestPermission(it, call.arguments, result)
            } ?: result.success(null)
        } else if (call.method == "checkUrlServer") {
            // Safe casts turn a missing map, URL or timeout into null, and checkUrlServer receives
            // those nulls and owns the reply.
            val arguments = call.arguments as? Map<String, Any?>
            val url = arguments?.get("url") as? String
            val timeout = arguments?.get("timeout") as? Int

            val ph = PlatformHelper.instance
            ph.checkUrlServer(context, url, timeout, result)
        } else if (call.method==("isInstalledApplication")) {
            activityRef?.get()?.let {
                // When the argument is absent or not a String, the fixed default package name is
                // checked instead.
                result.success(PlatformHelper.instance.isInstalledApplication(it, call.arguments as? String ?: "com.felicanetworks.mfc"))
            }
        } else if (call.method.toString() == "isAplGeoNeedRequestPermission") {
            activityRef?.get()?.let {
                result.success(PlatformHelper.instance.isAplGeoNeedRequestPermission(it))
            } ?: result.success(false)
        } else if (call.method == "requestAplGeoPermission") {
            activityRef?.get()?.let {
                AppLogger.log(tag, "requestAplGeoPermission-----start")
                val isAplGeoNeedPermission = PlatformHelper.instance.isAplGeoNeedRequestPermission(it)
                // The result is stored only when a request is actually made; otherwise it is
                // answered true at once.
                if (isAplGeoNeedPermission) {
                    pendingResult = result
                    PlatformHelper.instance.requestAplGeoPermission(it)
                } else {
                    result.success(true)
                }
                AppLogger.logEnd(tag, "requestAplGeoPermission-----end----isAplGeoNeedPermission=${isAplGeoNeedPermission}")
            }   ?: result.success(false)
        } else if (call.method == "getCookies") {
            activityRef?.get()?.let {
                // The activity is only checked for presence; getCookies works from the call and
                // replies itself.
                PlatformHelper.instance.getCookies(call,result)
            } ?: result.success("")
        } else if (call.method == "clearCookies") {
            activityRef?.get()?.let {
                AppLogger.log(tag, "getCookies-----start")
                PlatformHelper.instance.clearCookies(result)
            } ?: result.success(false)
        } else if (call.method == "isAppForeground") {
            activityRef?.get()?.let {
                AppLogger.log(tag, "getCookies-----start")
                result.success(PlatformHelper.instance.isAppForeground(it))
            }
        } else if (call.method.toString() == "getCurrentMediaTime") {
            AppLogger.log(tag, "getCurrentMediaTime-----start")
            // Needs no activity, so it answers even before one is attached.
            result.success(PlatformHelper.instance.getCurrentMediaTime())
        } else if (call.method.toString() == "getFirstInstallTime") {
            try {
                val packageManager = context.packageManager
                // Looks up this app's own package with flags 0; PackageInfo.firstInstallTime is in
                // milliseconds since the epoch.
                val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
                result.success(packageInfo.firstInstallTime)
            } catch (e: PackageManager.NameNotFoundException) {
                result.error("Failed to load app install date", null, e)
            }
        } else if (call.method == "token") {
            AppLogger.log(tag, "token-----start")
            // The reply is left to PlatformHelper.getToken.
            PlatformHelper.instance.getToken(result)
            AppLogger.logEnd(tag, "token-----end")
        } else if (call.method == "carrierInfo") {
            activityRef?.get()?.let {
                AppLogger.log(tag, "carrierInfo-----start")
                val carrierInfo = PlatformHelper.instance.getCarrierInfo(it)
                // A null carrier info is sent as "" so Dart always receives a String.
                result.success(carrierInfo ?: "")
                AppLogger.logValue(tag, "carrierInfo=====>${carrierInfo}")
                AppLogger.logEnd(tag, "carrierInfo-----end")
            }
        } else if (call.method == "isLaunchFromAppIcon") {
            AppLogger.log(tag, "isLaunchFromAppIcon-----start")
            val isLaunchFromAppIcon = PlatformHelper.instance.isLaunchFromAppIcon()
            result.success(isLaunchFromAppIcon)
            AppLogger.logValue(tag, "isLaunchFromAppIcon=====>${isLaunchFromAppIcon}")
            AppLogger.logEnd(tag, "isLaunchFromAppIcon-----end")
        } else if (call.method == "dPayAppLauncher") {
            activityRef?.get()?.let {
                // Precondition: the argument is a String, otherwise the cast throws.
                PlatformHelper.instance.launchDPayApp(it,call.arguments as String)
                result.success(null)
            }
        } else if (call.method.toString() == "shareUrl") {
            activityRef?.get()?.let { currentActivity ->
                val arguments = call.arguments as Map<String, Any?>
                val url = arguments["url"] as String?
                val type = if (arguments["type"] is Int) {
                    arguments["type"] as Int
                } else {
                    0
                }
                // A missing or null url answers false without calling ShareUtil.
                url?.let {
                    result.success(ShareUtil.shareUrl(currentActivity, it, type))
                } ?: result.success(false)
            } ?: result.success(false)
        } else if (call.method == "migrationCardInfo") {
            activityRef?.get()?.let {
                PlatformHelper.instance.migrateCardInfo(it)
            }
            // Replies true whether or not an activity was available to migrate with.
            result.success(true)
        } else if (call.method == "getCheckedAnyUpdateVersion") {
            activityRef?.get()?.let {
                PlatformHelper.instance.getCheckedAnyUpdateVersion(it, result)
            } ?: result.success(null)
        } else if (call.method == "showAndroidToast") {
            activityRef?.get()?.let {
                val arguments = call.arguments as Map<String, Any?>
                val message = arguments["content"] as String?
                val isLongInterval = if (arguments["isLongInterval"] is Boolean) {
                    arguments["isLongInterval"] as Boolean
                } else {
                    false
                }
                // Maps isLongInterval to 1 or 0, and toastLength != 0 turns it back into the same
                // Boolean for showToast.
                val toastLength = if (isLongInterval) {
                    1
                } else {
                    0
                }
                val ph = PlatformHelper.instance
                ph.showToast(it, message, toastLength != 0, result)
            } ?: result.success(false)
        } else if (call.method.toString() == "renderObject") {
            AppLogger.log(tag, "renderObject-----start arguments=${call.arguments}")
            activityRef?.get()?.let {
                val arguments = call.arguments as Map<String, Any?>
                try {
                    // A missing or non-String template becomes "", and a non-map object becomes a
                    // one-entry fallback map, so renderObject always gets both inputs.
                    val templateString = (arguments["templateString"] as? String) ?: ""
                    val templateObject = (arguments["object"] as? Map<*,*>)?.let {it as Map<String,Any?>} ?: mapOf("" to "")
                    PlatformHelper.instance.renderObject(templateObject, templateString).let {resultPlace ->
                        AppLogger.log(tag, "renderObject-----resultPlace=$resultPlace")
                        result.success(resultPlace)
                    }
                } catch (e: Exception) {
                    // Any exception during casting or rendering is reported to Dart as "" rather
                    // than as an error.
                    result.success("")
                }
            } ?: result.success("")
            AppLogger.log(tag, "renderObject-----end")
        } else if (call.method.toString() == "hashString") {
            AppLogger.log(tag, "hashString-----start arguments=${call.arguments}")
            activityRef?.get()?.let {
                val arguments = call.arguments as Map<String, Any?>
                try {
                    val oriStr = (arguments["oriStr"] as? String)
                    // When oriStr is absent or not a String, no hash is computed and null is sent.
                    val resultStr = oriStr?.let {
                        PlatformHelper.instance.hashString(it)
                    }
                    AppLogger.log(tag, "hashString-----resultStr=$resultStr")
                    result.success(resultStr)
                } catch (e: Exception) {
                    result.success(null)
                }
            } ?: result.success(null)
            AppLogger.log(tag, "hashString-----end")
        } else if (call.method.toString() == "isConnected") {
            activityRef?.get()?.let {
                result.success(PlatformHelper.instance.isConnected(it))
            } ?: result.success(false)
        } else if (call.method == "setScreenBrightStatus") {
            // Precondition: the argument is a Boolean. true sets FLAG_KEEP_SCREEN_ON, so the
            // display stays on while this window is visible, and false clears it.
            val openStatus = call.arguments as Boolean
            if (openStatus) {
                activity.window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            } else {
                activity.window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
            result.success(null)
        } else if (call.method == "getScreenBrightStatus") {
            result.success(false)
        } else if (call.method == "setAndroidTaskDescription") {
            val arguments = call.arguments as Map<String, Any?>
            val appName = arguments["appName"] as String
            // The colour arrives as an Int, or as a Long when it does not fit in 32 bits (ARGB).
            // toInt keeps the low 32 bits, so 0xFF2196F3 = 4280391411 becomes -14575885, the signed
            // ARGB value Android expects.
            val color = (arguments["color"] as Number).toLong()
            // The colour is converted before the activity check, and true is sent even when no
            // activity is attached.
            activityRef?.get()?.let {
                PlatformHelper.instance.setTaskDescription(it, color.toInt(), appName)
            }
            result.success(true)
        } else if (call.method == "deleteAndroidCameraFileCache") {
            // 删除照相机缓存文件
            activityRef?.get()?.let {
                // deleteCameraFileCache receives the result and replies itself.
                PlatformHelper.instance.deleteCameraFileCache(it, result)
            } ?: result.success(null)
        } else {
            result.notImplemented()
        }
    }

    // 用于判断什么package被安装
    private fun isPackageInstalled(call:MethodCall):Boolean {
        // Stays false unless getPackageInfo returns normally, so an uninitialised context or any
        // exception both report not installed.
        var installed = false
        if (::context.isInitialized) {
            try {
                // API 33 added the PackageInfoFlags overload and deprecated the Int-flags one, so
                // the branch picks the overload by SDK level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // 获取PackageInfo（API 33及以上）
                    AppLogger.trace("flutter plugin", "judge 1")
                    context.packageManager.getPackageInfo(
                        ("${call.arguments}"),
                        PackageManager.PackageInfoFlags.of(0),
                    )
                } else {
                    AppLogger.trace("flutter plugin", "judge 2")
                    // The package name comes from interpolating call.arguments into a String.
                    context.packageManager.getPackageInfo("${call.arguments}", 0)
                }
                installed = true
            } catch (e: Exception) {
                AppLogger.logError("flutter plugin", e.toString())
            }
        }
        AppLogger.trace("flutter plugin", "judge 3:$installed")
        return installed
    }

    // 获取广告ID
    @Throws(
        GooglePlayServicesNotAvailableException::class,
        GooglePlayServicesRepairableException::class,
        IOException::class,
    )
    /**
     * getAdvertisingIdInfo blocks on Google Play services and must not run on the main thread; it
     * returns null without an activity, and failures are logged and rethrown for the caller to
     * convert.
     */
    private fun loadAdvertisingInfo(): AdvertisingIdClient.Info? =
        try {
            activityRef?.get()?.let {
                AdvertisingIdClient.getAdvertisingIdInfo(it)
            }
        } catch (e: Exception) {
            AppLogger.log(tag, "aaaaaaa adId:$e")
            throw e
        }


    private fun fetchAdvertisingId(result: MethodChannel.Result) {
        // The blocking lookup runs on Dispatchers.IO, and the reply switches to Dispatchers.Main
        // because Flutter channel replies belong on the platform main thread.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                var adId = ""
                loadAdvertisingInfo()?.let {
                    adId = "${it.id}"
                }
                kotlinx.coroutines.withContext(Dispatchers.Main) {
                    AppLogger.log(tag, "aaaaaaa adId:$adId")
                    result.success(adId)
                }
            } catch (e: Exception) {
                kotlinx.coroutines.withContext(Dispatchers.Main) {
                    AppLogger.log(tag, "aaaaaaa adId:$e")
                    // Any failure, including missing Play services, is reported as an empty ID
                    // rather than as an error.
                    result.success("")
                }
            }
        }
    }

    private fun fetchLimitAdTracking(result: MethodChannel.Result) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                var isAdTrackingEnabled = false
                loadAdvertisingInfo()?.let {
                    // The flag is inverted: isLimitAdTrackingEnabled = true yields false here, and
                    // false yields true.
                    isAdTrackingEnabled = !it.isLimitAdTrackingEnabled
                }
                // 在主线程上返回结果
                kotlinx.coroutines.withContext(Dispatchers.Main) {
                    result.success(isAdTrackingEnabled)
                }
            } catch (e: Exception) {
                // 发生异常时默认值
                kotlinx.coroutines.withContext(Dispatchers.Main) {
                    // Failures report tracking as disabled.
                    result.success(false)
                }
            }
        }
    }

    /**
     * Scans every installed package linearly for an exact name match; a null versionName, no match
     * or any exception all give "".
     */
    private fun getPackageVersion(call:MethodCall, findName: String) : String {
        try {
            val packages = context.packageManager.getInstalledPackages(0)
            for (packageInfo in packages) {
                if (packageInfo.packageName == findName) {
                    return packageInfo.versionName ?: ""
                }
            }
        } catch (e: Exception) {
        }

        return ""
    }

    /**
     * Clears the handler and removes the process lifecycle observer, so no more events are sent to
     * Dart.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
    }

    /**
     * Configuration changes reuse the full detach and attach path, so a recreated activity
     * replaces the stored references.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity()
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }

    /**
     * LifecycleRegistry ignores adding an observer that is already registered, so reattaching does
     * not duplicate lifecycle events.
     */
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // 添加生命周期监听观察者
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        activity = binding.activity
        activityRef = WeakReference(binding.activity)
        // The listener's Boolean tells Flutter whether this plugin consumed the permission result.
        binding.addRequestPermissionsResultListener { requestCode, permissions, grantResults ->
            onPermissionResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Does nothing, so activity and activityRef keep the last activity until the next attach
     * replaces them.
     */
    override fun onDetachedFromActivity() {}

    /**
     * ProcessLifecycleOwner reports the whole app, not one activity; resume maps to
     * applicationDidBecomeActive.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onAppActive() {
        lifecycleChannel.send("applicationDidBecomeActive")
    }

    /**
     * ProcessLifecycleOwner delays ON_PAUSE briefly after the last activity pauses, so quick
     * activity switches do not send this.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onAppInActive() {
        lifecycleChannel.send("applicationWillResignActive")
    }

    /**
     * Start maps to applicationWillEnterForeground and is sent before the resume event.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {
        lifecycleChannel.send("applicationWillEnterForeground")
    }

    /**
     * Stop maps to applicationDidEnterBackground and, like pause, is delayed by
     * ProcessLifecycleOwner.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackground() {
        lifecycleChannel.send("applicationDidEnterBackground")
    }


    /**
     * Only request code 0 is handled; any other code returns false so other listeners can take the
     * result.
     */
    private fun onPermissionResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ): Boolean {
        AppLogger.log(tag, "PermissionsResultListener-----requestCode=$requestCode----permissions=$permissions----grantResults=$grantResults")
        if (requestCode == 0) {
            // An empty grantResults (the dialog was dismissed) reports false here, matching the
            // loop below, which marks every permission as not granted.
            val isGranted = grantResults.isNotEmpty() && grantResults.all {
                it == PackageManager.PERMISSION_GRANTED
            }
            // pendingResult is answered once and cleared, so a later callback cannot reply to the
            // same call again.
            pendingResult?.success(isGranted)
            pendingResult = null

            // 单个授权详情
            val results: MutableList<PermissionResult> = ArrayList(permissions.size)
            var areAllPermissionsGranted = true

            for ((i, permission) in permissions.withIndex()) {
                // A permission without a matching grant entry counts as denied, e.g. permissions
                // [A, B] with grantResults [GRANTED] gives A true, B false and
                // areAllPermissionsGranted false.
                val granted: Boolean = if (i in grantResults.indices) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        true
                    } else {
                        areAllPermissionsGranted = false
                        false
                    }
                } else {
                    areAllPermissionsGranted = false
                    false
                }
                results.add(
                        PermissionResult(
                                permission,
                            granted
                        ),
                )
            }
            val gson = Gson()
            // The Gson round trip turns the result objects into plain maps, lists and Booleans
            // that the standard method codec can encode for Dart.
            val value = gson.fromJson(gson.toJson(RequestPermissionResult(results, areAllPermissionsGranted)), Any::class.java)
            val result = PlatformHelper.instance.permissionResult
            // A second pending reply, stored on PlatformHelper by its own permission calls, gets
            // the per-permission details and is then cleared.
            result?.success(value)
            PlatformHelper.instance.permissionResult = null
        }

        AppLogger.logEnd(tag, "PermissionsResultListener-----requestCode=$requestCode----permissions=$permissions----grantResults=$grantResults")
        // Returns true only for request code 0, the one code answered here.
        return requestCode == 0
    }
}
