package app.notification

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.os.UserManager
import android.telephony.TelephonyManager
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.log.Logger
import app.util2.AppForegroundChecker
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailabilityLight
import com.google.gson.Gson
import com.ixvano.android.ocsplib.OcspUtil
import com.ixvano.dpoint_platform_utils.PermissionResult
import com.ixvano.dpoint_platform_utils.RequestPermissionResult
import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Native side of the utils method channel ("dpoint.io.utils.methodchannel"): device, app, permission,
 * cookie, toast and d払い helpers that DpointUtilsPlugin and DpointPlatformUtilsPlugin answer with.
 */
class PlatformHelper private constructor() {

    companion object {
        /** Package of the d払い app, launched and queried by the dPay methods. */
        const val DPAY_PACKAGE_NAME = "com.ixvano.android.dpay"

        /** Content provider of the d払い app that serves its settlement date. */
        private const val DPAY_SETTLEMENT_URI = "content://$DPAY_PACKAGE_NAME.provider/settlement"

        /** Request code of every permission request made here; the plugins answer code 0. */
        const val PERMISSION_REQUEST_CODE = 0

        /** Cache folder the WebView file chooser writes camera pictures to. */
        private const val CAMERA_CACHE_DIR = "dpc_webview_temp_files"

        /** Legacy app-control preferences holding the version the user last checked an update for. */
        private const val APP_CONTROL_PREFS = "dpoint.application.control"
        private const val CHECKED_ANY_UPDATE_VERSION_KEY = "checkedAnyUpdateVersion"

        /** Location permissions the geofence (AplGeo) SDK needs. */
        private val APL_GEO_PERMISSIONS = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )

        private val instanceLazy = lazy { PlatformHelper() }

        val instance: PlatformHelper
            get() = instanceLazy.value

        /** The toast event flow of the given plugin; a null event ends the stream on the Dart side. */
        fun getFlow(plugin: PlatformHelper): MutableSharedFlow<Map<String, Any>?> = plugin.toastFlow
    }

    private val tag = "dpoint " + PlatformHelper::class.java.simpleName

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private val toastFlow = MutableSharedFlow<Map<String, Any>?>(extraBufferCapacity = 64)

    private var toastsJob: Job? = null

    private var currentToast: Toast? = null

    /** Number of toasts of the running showToasts sequence already shown; -1 when none ran. */
    private var toastsShownNumber = -1

    private var googleApiErrorDialog: AlertDialog? = null

    /** Set from the launching intent: true when the app was started from its launcher icon. */
    private var launchFromAppIcon = false

    /** The pending requestPermission call, answered from the plugin's permission callback. */
    var permissionResult: MethodChannel.Result? = null

    /** Records whether the current launch came from the launcher icon (a plain MAIN/LAUNCHER intent). */
    fun handleUserNotification(isMainAction: Boolean) {
        launchFromAppIcon = isMainAction
    }

    fun isLaunchFromAppIcon(): Boolean = launchFromAppIcon

    /** True when the app runs for a secondary (not the system) user of the device. */
    fun checkSubUser(activity: Activity): Boolean {
        val userManager = activity.getSystemService(Context.USER_SERVICE) as UserManager
        return !userManager.isSystemUser
    }

    /**
     * True when Google Play services can be used. Otherwise, if the user can fix it, a dialog offering
     * the fix is shown (closed by dismissGoogleApiErrorFragment).
     */
    fun checkGoogleApiAvailability(activity: Activity): Boolean {
        val availability = GoogleApiAvailabilityLight.getInstance()
        val code = availability.isGooglePlayServicesAvailable(activity)
        if (code == ConnectionResult.SUCCESS) {
            return true
        }
        if (availability.isUserResolvableError(code)) {
            val resolution = availability.getErrorResolutionIntent(activity, code, null)
            dismissGoogleApiErrorFragment()
            googleApiErrorDialog = AlertDialog.Builder(activity)
                .setMessage(ConnectionResult(code).toString())
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    resolution?.let { activity.startActivity(it) }
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
        return false
    }

    fun dismissGoogleApiErrorFragment() {
        googleApiErrorDialog?.dismiss()
        googleApiErrorDialog = null
    }

    /** The WebView's default user agent. */
    fun getAppUserAgent(activity: Activity): String = WebSettings.getDefaultUserAgent(activity)

    /** True while the location permission is not granted, so asking for it can still show. */
    fun isRequestLocationPermissionEnable(activity: Activity): Boolean =
        ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) !=
            PackageManager.PERMISSION_GRANTED

    /** True when any location permission the geofence SDK needs is missing. */
    fun isAplGeoNeedRequestPermission(activity: Activity): Boolean =
        APL_GEO_PERMISSIONS.any {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }

    /** Asks for the geofence SDK's location permissions; the answer comes to the plugin's callback. */
    fun requestAplGeoPermission(activity: Activity) {
        ActivityCompat.requestPermissions(activity, APL_GEO_PERMISSIONS, PERMISSION_REQUEST_CODE)
    }

    /** The permission names in the arguments: one name or a list of names. */
    private fun permissionsOf(arguments: Any?): Array<String> = when (arguments) {
        is String -> arrayOf(arguments)
        is List<*> -> arguments.filterIsInstance<String>().toTypedArray()
        else -> emptyArray()
    }

    /**
     * Answers, for the permission(s) in the arguments, the same shape as requestPermission:
     * {results: [{permission, granted}], allGranted}.
     */
    fun checkSelfPermission(activity: Activity, arguments: Any?, result: MethodChannel.Result) {
        val permissions = permissionsOf(arguments)
        val results = permissions.map {
            PermissionResult(it, ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED)
        }
        val gson = Gson()
        result.success(gson.fromJson(gson.toJson(RequestPermissionResult(results, results.all { it.granted })), Any::class.java))
    }

    /**
     * Asks for the permission(s) in the arguments. The call is answered from the plugin's permission
     * callback through permissionResult.
     */
    fun requestPermission(activity: Activity, arguments: Any?, result: MethodChannel.Result) {
        permissionResult = result
        ActivityCompat.requestPermissions(activity, permissionsOf(arguments), PERMISSION_REQUEST_CODE)
    }

    /**
     * Checks the server certificate of the url by OCSP, answering true when it is valid. No url
     * answers false; with a timeout (ms), a check running longer answers false.
     */
    fun checkUrlServer(context: Context, url: String?, timeout: Int?, result: MethodChannel.Result) {
        if (url.isNullOrEmpty()) {
            result.success(false)
            return
        }
        scope.launch(Dispatchers.IO) {
            val done = if (timeout != null && timeout > 0) {
                withTimeoutOrNull(timeout.toLong()) { ocspVerify(context, url, result) }
            } else {
                ocspVerify(context, url, result)
            }
            if (done == null) {
                withContext(Dispatchers.Main) { result.success(false) }
            }
        }
    }

    fun isInstalledApplication(activity: Activity, packageName: String): Boolean =
        try {
            activity.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    /** Answers the WebView cookies of the url given as the call's argument ("" when none). */
    fun getCookies(call: MethodCall, result: MethodChannel.Result) {
        val url = (call.arguments as? Map<*, *>)?.get("url") as? String ?: call.arguments as? String
        result.success(url?.let { CookieManager.getInstance().getCookie(it) } ?: "")
    }

    /** Removes all WebView cookies; answers whether any were removed. */
    fun clearCookies(result: MethodChannel.Result) {
        CookieManager.getInstance().removeAllCookies { removed -> result.success(removed) }
    }

    fun isAppForeground(activity: Activity): Boolean = AppForegroundChecker.isAppForeground(activity)

    /** Seconds since boot, like CACurrentMediaTime on iOS. */
    fun getCurrentMediaTime(): Double = SystemClock.elapsedRealtime() / 1000.0

    /** Answers the FCM registration token ("" when it cannot be had). */
    fun getToken(result: MethodChannel.Result) {
        PushNotificationManager.getInstance().fetchFcmToken { token -> result.success(token ?: "") }
    }

    /** The SIM operator (MCC+MNC), or null when there is none. */
    fun getCarrierInfo(activity: Activity): String? {
        val telephonyManager = activity.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        return telephonyManager?.simOperator?.takeIf { it.isNotEmpty() }
    }

    /** Opens the d払い app by its URL scheme. */
    fun launchDPayApp(activity: Activity, schema: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(schema))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        launchDPayAppFromGuide(activity, schema, intent)
    }

    /** Starts the given d払い intent; without the app, opens its store page. */
    fun launchDPayAppFromGuide(activity: Activity, schema: String, intent: Intent) {
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Logger.error("$tag.launchDPayApp: no app for $schema", "dpoint")
            try {
                activity.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$DPAY_PACKAGE_NAME"))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            } catch (ex: ActivityNotFoundException) {
                Logger.error("$tag.launchDPayApp: no store app", "dpoint")
            }
        }
    }

    /** Copies the legacy card info backup into Flutter's preferences, keeping values already there. */
    fun migrateCardInfo(activity: Activity) {
        val legacy = activity.getSharedPreferences("card_info_back_up", Context.MODE_PRIVATE)
        val flutterPrefs = activity.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        val editor = flutterPrefs.edit()
        for ((key, value) in legacy.all) {
            val flutterKey = "flutter.$key"
            if (flutterPrefs.contains(flutterKey)) continue
            when (value) {
                is String -> editor.putString(flutterKey, value)
                is Boolean -> editor.putBoolean(flutterKey, value)
                is Int -> editor.putLong(flutterKey, value.toLong())
                is Long -> editor.putLong(flutterKey, value)
                is Float -> editor.putFloat(flutterKey, value)
            }
        }
        editor.apply()
    }

    /** Answers the app version the user last checked an update for (null when none). */
    fun getCheckedAnyUpdateVersion(activity: Activity, result: MethodChannel.Result) {
        val prefs = activity.getSharedPreferences(APP_CONTROL_PREFS, Context.MODE_PRIVATE)
        result.success(prefs.getString(CHECKED_ANY_UPDATE_VERSION_KEY, null))
    }

    private fun toastLength(isLongInterval: Boolean) =
        if (isLongInterval) Toast.LENGTH_LONG else Toast.LENGTH_SHORT

    /** How long a toast stays, in ms (Android's short / long toast times). */
    private fun toastMillis(isLongInterval: Boolean) = if (isLongInterval) 3500 else 2000

    /** Shows one toast; answers true. */
    fun showToast(activity: Activity, content: String?, isLongInterval: Boolean, result: MethodChannel.Result) {
        currentToast = Toast.makeText(activity, content ?: "", toastLength(isLongInterval)).also { it.show() }
        result.success(true)
    }

    /**
     * Shows the contents one toast after another. Each shown toast is sent on the toast flow as
     * {index, content}; a null event ends the sequence.
     */
    fun showToasts(activity: Activity, contents: List<String?>?, isLongInterval: Boolean) {
        cancelToasts()
        toastsShownNumber = 0
        toastsJob = scope.launch {
            // Events are not kept, so wait (briefly) for the plugin's collector before the first one.
            withTimeoutOrNull(1000) { toastFlow.subscriptionCount.first { it > 0 } }
            for ((index, content) in (contents ?: emptyList()).withIndex()) {
                currentToast = Toast.makeText(activity, content ?: "", toastLength(isLongInterval)).also { it.show() }
                toastsShownNumber = index + 1
                emitMap(mapOf("index" to index, "content" to (content ?: "")))
                delay(toastMillis(isLongInterval).toLong())
            }
            toastFlow.emit(null)
        }
    }

    fun getToastFlow(): Flow<Map<String, Any>?> = toastFlow

    /** Stops the running toast sequence and hides the toast on screen. */
    fun cancelToasts() {
        toastsJob?.cancel()
        toastsJob = null
        currentToast?.cancel()
        currentToast = null
    }

    fun getToastsShownNumber(): Int = toastsShownNumber

    /** Shows one toast and answers "" once it has gone. */
    fun showToastWithCallback(activity: Activity, content: String?, isLongInterval: Boolean, result: MethodChannel.Result) {
        currentToast = Toast.makeText(activity, content ?: "", toastLength(isLongInterval)).also { it.show() }
        scope.launch { delayedSuccess(toastMillis(isLongInterval), result) }
    }

    /** Fills each {{key}} of the template with the object's value for key. */
    fun renderObject(arguments: Map<String, Any?>, template: String): String {
        var rendered = template
        for ((key, value) in arguments) {
            if (key.isEmpty()) continue
            rendered = rendered.replace("{{$key}}", value?.toString() ?: "")
        }
        return rendered
    }

    /** SHA-256 of the text, as lower-case hex. */
    fun hashString(oriStr: String): String =
        MessageDigest.getInstance("SHA-256").digest(oriStr.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }

    fun isConnected(activity: Activity): Boolean {
        val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /** Sets the label and colour the app shows with in the recent-apps screen. */
    fun setTaskDescription(activity: Activity, color: Int, label: String) {
        @Suppress("DEPRECATION")
        activity.setTaskDescription(ActivityManager.TaskDescription(label, null, color))
    }

    /** Deletes the camera pictures the WebView file chooser left in the cache; answers null. */
    fun deleteCameraFileCache(activity: Activity, result: MethodChannel.Result) {
        val dir = File(activity.cacheDir, CAMERA_CACHE_DIR)
        scope.launch(Dispatchers.IO) {
            dir.listFiles()?.forEach { it.delete() }
            withContext(Dispatchers.Main) { result.success(null) }
        }
    }

    /** Answers the installed d払い app's version name ("" when it is not installed). */
    fun getDpayVersionName(activity: Activity, result: MethodChannel.Result) {
        val versionName = try {
            activity.packageManager.getPackageInfo(DPAY_PACKAGE_NAME, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
        result.success(versionName)
    }

    /** The installed d払い app's version code as text, or null when it is not installed. */
    fun getDpayVersionCode(activity: Activity): String? =
        try {
            val info = activity.packageManager.getPackageInfo(DPAY_PACKAGE_NAME, 0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                info.longVersionCode.toString()
            } else {
                @Suppress("DEPRECATION")
                info.versionCode.toString()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }

    /** Answers the settlement date the d払い app's content provider serves ("" when none). */
    fun getDpaySettlementDate(activity: Activity, result: MethodChannel.Result) {
        val context = activity.applicationContext
        scope.launch(Dispatchers.IO) {
            readStringValue(context, Uri.parse(DPAY_SETTLEMENT_URI), result, "settlementDate")
        }
    }

    //OCSPチェックメソッド
    private suspend fun ocspVerify(context: Context, domain: String, result: MethodChannel.Result) {
        OcspUtil.init(context)
        // Only a verifyUrl result equal to 0 counts as passed; an exception becomes false, which
        // also fails.
        val verifyResult: Any = try {
            OcspUtil.verifyUrl(domain, false)
        } catch (e: Exception) {
            false
        }

        withContext(Dispatchers.Main) {
            result.success(verifyResult == 0)
        }
    }

    //コンテンツプロバイダから文字列を取得
    private suspend fun readStringValue(context: Context, uri: Uri, result: MethodChannel.Result, paramName: String) {
        try {
            // Stays empty when the query returns null, there is no row, or the column is missing.
            var value: String? = ""
            context.contentResolver.query(uri, null, null, null, null)?.use { c ->
                if (c.moveToFirst()) {
                    // コンテンツプロバイダからデータを取得
                    val columnIndex = c.getColumnIndex(paramName)
                    if (columnIndex > -1) {
                        value = c.getString(columnIndex)
                    }
                }
            }
            withContext(Dispatchers.Main) {
                result.success(value)
            }
        } catch (e: Exception) {
            Logger.error("${tag}.getStringValue exception=${e.message}", "dpoint")
            // Errors are still reported as success, with an empty string.
            withContext(Dispatchers.Main) {
                result.success("")
            }
        }
    }

    //フローにイベントを通知する
    private suspend fun emitMap(value: Map<String, Any>) {
        getFlow(this).emit(value)
    }

    //指定時間後に「”“」という成功の返り値を返す関数
    private suspend fun delayedSuccess(millis: Int, result: MethodChannel.Result) {
        // Suspends rather than blocks; millis is widened to Long for delay.
        delay(millis.toLong())
        result.success("")
    }
}
