/*
 * Bridges a Flutter app to Android platform services. onMethodCall matches each incoming method
 * name and either calls Android APIs directly or delegates to PlatformHelper.instance, answering
 * through the MethodChannel.Result. Process lifecycle transitions go to Dart as fixed strings over
 * a string message channel, and toast progress goes through the event channel's sink.
 * onAttachedToEngine must run first to create the channels and store the application context, and
 * onAttachedToActivity then registers the lifecycle observer, stores the activity and hooks
 * permission results. Permission results with request code 0 answer both the saved pending call
 * and the result held by PlatformHelper.
 */
package app.notification

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StringCodec
import app.log.Logger

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.view.WindowManager

import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.webkit.WebViewCompat

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.gson.Gson
import com.ixvano.dpoint_platform_utils.PermissionResult
import com.ixvano.dpoint_platform_utils.RequestPermissionResult

import java.io.IOException
import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

/**
 * Acts as the method handler, the stream handler and the process lifecycle observer at once, so
 * all three kinds of traffic share the fields below.
 */
class DpointUtilsPlugin: FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware, LifecycleObserver,
    EventChannel.StreamHandler {
  // The MethodChannel that will the communication between Flutter and native Android
  //
  // This local reference serves to register the plugin with the Flutter Engine and unregister it
  // when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel
  /**
   * The application context is set in onAttachedToEngine and used for package, notification,
   * permission and WebView lookups. Those branches do not need an activity.
   */
  private lateinit var context: Context
  /**
   * Strong activity reference. Only setScreenBrightStatus reads it, and reading this lateinit
   * field before any activity has attached throws.
   */
  private lateinit var activity: Activity
  private lateinit var lifecycleChannel: BasicMessageChannel<String>
  private lateinit var eventChannel: EventChannel
  /**
   * Null until Dart starts listening. Every use is null-safe, so toast events sent before onListen
   * are dropped.
   */
  private var eventSink: EventChannel.EventSink? = null

  /**
   * The coroutine that forwards the toast flow to eventSink. It is cancelled before a new one
   * starts and in onDetachedFromEngine.
   */
  private var toastJob : Job? = null
  /**
   * Most branches read the activity through this field and answer a fallback value (false, "",
   * null or -2) when it is unset or the activity has been collected.
   */
  private var activityRef: WeakReference<Activity>? = null
  /**
   * The reply held for requestAplGeoPermission until a permission result with request code 0
   * arrives.
   */
  private var pendingResult: MethodChannel.Result? = null
  private val tag = "dpoint " + DpointUtilsPlugin::class.java.simpleName

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    // These channel names must match the ones used on the Dart side, or calls and events never
    // meet.
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "dpoint.io.utils.methodchannel")
    eventChannel = EventChannel(flutterPluginBinding.binaryMessenger,"dpoint.io.utils.eventchannel")
    channel.setMethodCallHandler(this)
    eventChannel.setStreamHandler(this)

    // StringCodec means the lifecycle messages arrive in Dart as plain strings. The observer
    // methods below are the only senders.
    lifecycleChannel =
      BasicMessageChannel(flutterPluginBinding.binaryMessenger, "dpoint.io.utils.lifecycleChannel", StringCodec.INSTANCE)

    context = flutterPluginBinding.applicationContext
  }

  /**
   * The sink stored here is the one the toast collector writes to. onCancel leaves it in place.
   */
  override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
    eventSink = events
  }

  override fun onCancel(arguments: Any?) {
  }

  /**
   * The observer is registered on ProcessLifecycleOwner, so these events describe the whole app,
   * not one activity. Coming to the foreground sends willEnterForeground (ON_START) and then
   * didBecomeActive (ON_RESUME).
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  fun onAppActive() {
    lifecycleChannel.send("applicationDidBecomeActive")
  }

  /**
   * Going to the background sends willResignActive (ON_PAUSE) first, then this message on ON_STOP.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  fun onAppBackground() {
    lifecycleChannel.send("applicationDidEnterBackground")
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  fun onAppForegrounded() {
    lifecycleChannel.send("applicationWillEnterForeground")
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
  fun onAppInActive() {
    lifecycleChannel.send("applicationWillResignActive")
  }

  /**
   * This also runs on every reattach after a configuration change. The observer is removed only in
   * onDetachedFromEngine.
   */
  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    ProcessLifecycleOwner.get().lifecycle.addObserver(this)
      activity = binding.getActivity()
      activityRef = WeakReference(binding.getActivity())
      // The listener returns true only for request code 0, which tells the binding that this
      // plugin consumed the result.
      binding.addRequestPermissionsResultListener {
              requestCode: Int, permissions: Array<String?>, grantResults: IntArray ->
          onRequestPermissionsResult(
              requestCode,
              permissions,
              grantResults
          )
      }
  }

  /**
   * onDetachedFromActivity does nothing, so both activity fields keep the old activity until
   * onReattachedToActivityForConfigChanges replaces them.
   */
  override fun onDetachedFromActivityForConfigChanges() {
    onDetachedFromActivity()
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    onAttachedToActivity(binding)
  }

  override fun onDetachedFromActivity() {
  }

  /**
   * Ends the Dart stream before clearing the stream handler, and cancels any toast collection so
   * it stops writing to the sink.
   */
  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
    eventSink?.endOfStream()
    eventChannel.setStreamHandler(null)
    ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
    toastJob?.cancel()
    toastJob = null
  }

  @SuppressLint("SuspiciousIndentation")
  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    // Each branch compares the method name in turn. A name that matches none reaches
    // notImplemented at the end.
    if (call.method == "checkSubUser") {
        // let yields Unit, which is not null, so the ?: fallback runs only when there is no
        // activity. The same pattern recurs in the branches below.
        activityRef?.get()?.let { activity ->
        result.success(PlatformHelper.instance.checkSubUser(activity))
        } ?: result.success(false)
    }  else if (call.method == "checkGoogleApiAvailability") {
        activityRef?.get()?.let { activity ->
        result.success(PlatformHelper.instance.checkGoogleApiAvailability(activity))
        } ?: result.success(false)
    } else if (call.method == "dismissGoogleApiErrorFragment") {
        PlatformHelper.instance.dismissGoogleApiErrorFragment()
      result.success(true)
    } else if (call.method == "getPlatformVersion") {
      result.success("Android ${Build.VERSION.RELEASE}")
    } else if (call.method == "appUserAgent") {
        // The return leaves onMethodCall right after replying. The fallback "" is used only
        // without an activity.
        activityRef?.get()?.let { activity ->
        result.success(PlatformHelper.instance.getAppUserAgent(activity))
          return
        } ?: result.success("")

    } else if (call.method == "advertisingIdentifier") {
      sendAdvertisingId(result)
    } else if (call.method == "isAdvertisingTrackingEnabled") {
      sendAdTrackingEnabled(result)
    }
    else if (call.method == "checkAvailability") {
         // call.arguments is read as the package name through toString.
         var activityy = isPackageAvailable(call)
          result.success(activityy)

    }else if (call.method == "getAvailabilityInfo") {
     // The argument must be a map with a String appName, or the casts throw. The reply is "" when
     // the package is not found.
     val args = call.arguments as Map<*, *>

     val appName: String = args["appName"] as String

      result.success(getAppVersionName(call,appName))
    }  else if (call.method == "sdkInt") {
      result.success(Build.VERSION.SDK_INT)
    }else if (call.method == "areNotificationsEnabled") {
      result.success(NotificationManagerCompat.from(context).areNotificationsEnabled())
    } else if (call.method == "revokeSelfPermissionOnKill") {
      // Below API 33 (TIRAMISU) nothing is revoked, but the call still gets a null reply.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        context.revokeSelfPermissionOnKill("android.permission.POST_NOTIFICATIONS")
      }
      result.success(null)
    }else if (call.method == "isRequestLocationPermissionEnable") {
      activityRef?.get()?.let { activity -> result.success(PlatformHelper.instance.isRequestLocationPermissionEnable(activity)) } ?: run { result.success(false) }
    }else if (call.method == "checkSelfPermission") {
      // The helper receives result and replies itself; this branch answers only when there is no
      // activity.
      activityRef?.get()?.let { activity -> PlatformHelper.instance.checkSelfPermission(activity, call.arguments, result) } ?: result.success(null)
    }else if (call.method == "requestPermission") {
      activityRef?.get()?.let { activity -> PlatformHelper.instance.requestPermission(activity, call.arguments, result) } ?: result.success(null)
    }else if (call.method == "checkUrlServer"){
      // Safe casts turn a missing or mistyped url or timeout into null. For example, a timeout
      // that the codec sent as Long becomes null.
      val params = call.arguments as? Map<*, *>
      val url = params?.get("url") as? String
      val timeout = params?.get("timeout") as? Int
      PlatformHelper.instance.checkUrlServer(context, url,timeout, result)
    }else if (call.method == "isInstalledApplication"){
      // When the argument is not a String, the hard-coded package name is checked instead.
      activityRef?.get()?.let { activity -> result.success(PlatformHelper.instance.isInstalledApplication(activity, call.arguments as? String ?: "com.felicanetworks.mfc")) } ?: result.success(false)
    }else if (call.method == "isAplGeoNeedRequestPermission"){
      activityRef?.get()?.let { activity -> result.success(PlatformHelper.instance.isAplGeoNeedRequestPermission(activity)) }  ?: run { result.success(false) }

    }else if (call.method == "requestAplGeoPermission"){
      activityRef?.get()?.let {
          activity ->
        Logger.info("requestAplGeoPermission-----start", tag)
          // When no permission is needed the call is answered true at once; otherwise the answer
          // waits for the dialog.
          val isAplGeoNeedPermission = PlatformHelper.instance.isAplGeoNeedRequestPermission(activity)
        if (isAplGeoNeedPermission) {
            // When the dialog is shown, the reply comes later from onRequestPermissionsResult with
            // request code 0, not from this branch.
            pendingResult = result
            PlatformHelper.instance.requestAplGeoPermission(activity)
        } else {
          result.success(true)
        }
        Logger.info("requestAplGeoPermission-----end----isAplGeoNeedPermission=$isAplGeoNeedPermission", tag)
      } ?: run { result.success(false) }
    }
    else if (call.method == "getCookies"){
      // The activity is only a gate here; getCookies uses just the call and the result.
      activityRef?.get()?.let {
          activity ->
        PlatformHelper.instance.getCookies(call, result)
      } ?: result.success("")
    }else if (call.method == "clearCookies"){
      activityRef?.get()?.let {
          activity ->
        Logger.info("getCookies-----start", tag)
        // The helper replies through result.
        PlatformHelper.instance.clearCookies(result)
      } ?: result.success(false)
    }else if (call.method == "isAppForeground"){
      activityRef?.get()?.let {
          activity ->
        Logger.info("getCookies-----start", tag)
        // Replies with the helper's foreground state, or false when there is no activity.
        result.success(PlatformHelper.instance.isAppForeground(activity))
      } ?: result.success(false)
    }
    else if (call.method == "getCurrentMediaTime"){
      Logger.info("getCurrentMediaTime-----start", tag)
        // Needs no activity, so this branch always answers with the helper's value.
        result.success(PlatformHelper.instance.getCurrentMediaTime())

    }

    else if (call.method == "getFirstInstallTime") {
      try {
        // firstInstallTime is milliseconds since the epoch. A lookup failure is sent as a channel
        // error with the exception as details.
        val installed =
          context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
        result.success(installed)
      } catch (e: PackageManager.NameNotFoundException) {
        result.error("Failed to load app install date", null, e)
      }
    }else if (call.method == "token"){
      Logger.info("token-----start", tag)
        // The helper replies through result, possibly after the end log is written.
        PlatformHelper.instance.getToken(result)
      Logger.info("token-----end", tag)

    }else if (call.method == "carrierInfo"){
      activityRef?.get()?.let {
          activity ->
        Logger.info("carrierInfo-----start", tag)
          val carrierInfo = PlatformHelper.instance.getCarrierInfo(activity)
        // return@let leaves only the lambda, so the logs below still run. A null carrier info is
        // answered with "".
        carrierInfo?.let {
        result.success(carrierInfo)
          return@let

        } ?: run { result.success("") }
        Logger.info("carrierInfo=====>" + carrierInfo, tag)
        Logger.info("carrierInfo-----end", tag)
    } ?: result.success("")

    }else if (call.method == "isLaunchFromAppIcon"){
        Logger.info("isLaunchFromAppIcon-----start", tag)
        // Needs no activity, so the helper's value is always sent back.
        val isLaunchFromAppIcon = PlatformHelper.instance.isLaunchFromAppIcon()
        result.success(isLaunchFromAppIcon)
        Logger.info("isLaunchFromAppIcon=====>" + isLaunchFromAppIcon, tag)
        Logger.info("isLaunchFromAppIcon-----end", tag)
    }else if (call.method == "dPayAppLauncher") {
      activityRef?.get()?.let { activity ->
        PlatformHelper.instance
          .launchDPayApp(activity, call.arguments as String)
        result.success(null)
      } ?: result.success(null)
    }else if (call.method == "dPayAppLauncherFromGuide") {
      activityRef?.get()?.let { activity ->
        val schema = call.arguments as String
        // The intent opens the schema URI in a new task and clears activities above an existing
        // instance. Both the intent and the raw schema go to the helper.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(schema))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                or Intent.FLAG_ACTIVITY_CLEAR_TOP)

        PlatformHelper.instance.launchDPayAppFromGuide(activity, schema, intent)
        result.success(null)

      } ?: result.success(null)
    }else if (call.method == "migrationCardInfo"){
      // The migration runs only with an activity, but the reply is true either way.
      activityRef?.get()?.let {
          activity -> PlatformHelper.instance.migrateCardInfo(activity)
      }
      result.success(true)
    }else if (call.method == "getCheckedAnyUpdateVersion"){
      // The helper replies through result; the return skips the fallback.
      activityRef?.get()?.let { activity ->
        PlatformHelper.instance.getCheckedAnyUpdateVersion(activity, result)
        return
      } ?: result.success(null)
    }else if (call.method == "showAndroidToast"){

      activityRef?.get()?.let { activity ->
          val args = call.arguments as Map<*, *>
          val content = args["content"] as String?
          val isLongInterval = args["isLongInterval"] as? Boolean ?: false
          PlatformHelper.instance.showToast(activity,content,isLongInterval,result)
        return

      } ?: result.success(false)
    }else if (call.method == "showAndroidToasts"){

      activityRef?.get()?.let { activity ->
        val args = call.arguments as Map<*, *>
        // contents is a nullable list of nullable strings. The unchecked cast is not verified at
        // runtime.
        val content = args["contents"] as List<String?>?
        val isLongInterval = args["isLongInterval"] as? Boolean ?: false
        // The toasts are started before collection begins, and the call is answered true at once.
        // Progress then reaches Dart only through the event channel.
        PlatformHelper.instance.showToasts(activity,content,isLongInterval)

        // Only one collector may forward to the sink, so an earlier collection is cancelled before
        // a new one replaces it.
        toastJob?.cancel()
        // MainScope runs emit on the main thread, where eventSink is used. A null map goes to
        // eventSink.endOfStream(); any other map is sent as a JSON string.
        toastJob = MainScope().launch {

          PlatformHelper.instance.getToastFlow().collect(object :
            FlowCollector<Map<String, Any>?> {
            override suspend fun emit(maps: Map<String, Any>?) {
              if (maps == null) {
                eventSink?.endOfStream()
              } else {
                // gson is declared further down, but property initializers run at construction, so
                // it is ready before any call arrives.
                val json = gson.toJson(maps)
                Logger.info("showAndroidToast-----collect-------=$json", tag)
                eventSink?.success(json)
              }
            }

          })
        }
        result.success(true)
        return

      } ?: result.success(false)


    }else if (call.method == "cancelAndroidToasts"){
      activityRef?.get()?.let {
          activity ->
          PlatformHelper.instance.cancelToasts()
          result.success(true)
          return

      } ?: result.success(false)
    }else if (call.method == "getAndroidToastsShownNumber"){
      // -2 marks the no-activity case, distinct from any count the helper returns.
      activityRef?.get()?.let { activity ->
        result.success(PlatformHelper.instance.getToastsShownNumber())
      } ?: result.success(-2)
    }else if (call.method == "showAndroidToastWithCallback"){
      activityRef?.get()?.let { activity ->
        val args = call.arguments as Map<*, *>
        val content = args["content"] as String?
        val isLongInterval = args["isLongInterval"] as? Boolean ?: false

        // The helper replies through result, presumably when the toast finishes; the return skips
        // the fallback.
        PlatformHelper.instance.showToastWithCallback(activity,content,isLongInterval,result)
        return

      } ?: result.success("")
    }else if (call.method == "renderObject"){
      Logger.info("renderObject-----start arguments=${call.arguments}", tag)

      activityRef?.get()?.let {
          activity ->
          val args = call.arguments as Map<*, *>
          try {
              // A missing template becomes "", and a missing object becomes a single-entry map
              // with empty key and value. Any exception in rendering is answered with "".
              val splaceHolder = args["templateString"] as? String ?: ""
              val arguments = args["object"] as? Map<String, String> ?: mapOf("" to "")

              val resultStr = PlatformHelper.instance.renderObject(arguments, splaceHolder)

              Logger.info("renderObject-----resultPlace=$resultStr", tag)
              result.success(resultStr)

          } catch (e: Exception) {
              result.success("")
          }
      } ?: run { result.success("") }
      Logger.info("renderObject-----end", tag)

    } else if (call.method == "hashString"){
      Logger.info("hashString-----start arguments=${call.arguments}", tag)

      activityRef?.get()?.let {
          activity ->
          val args = call.arguments as Map<*, *>
          try {
              // A missing or non-String oriStr is answered with null, without calling the helper.
              val oriStr = args["oriStr"] as? String
              var resultStr: String? = null
              if (oriStr != null) {
                  resultStr = PlatformHelper.instance.hashString(oriStr)
              }

              Logger.info("hashString-----resultStr=$resultStr", tag)
              result.success(resultStr)
          } catch (e: Exception) {
              result.success(null)
          }
      } ?: run { result.success(null) }
      Logger.info("hashString-----end", tag)

    }else if (call.method == "isConnected"){
      // Replies with the helper's connectivity check, or false when there is no activity.
      activityRef?.get()?.let { activity -> result.success(PlatformHelper.instance.isConnected(activity)) } ?: run { result.success(false) }
    }else if (call.method == "setScreenBrightStatus"){
        // The argument must be a Boolean. This branch uses the strong activity field, not
        // activityRef.
        val isScreenBright = call.arguments as Boolean
        if (isScreenBright) {
          activity.window
            .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
          activity.window
            .clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        result.success(null)
    }else if (call.method == "getScreenBrightStatus"){
      // Whether the window keeps the screen on (setScreenBrightStatus); false without an activity.
      val flags = activityRef?.get()?.window?.attributes?.flags ?: 0
      // Masks the single keep-screen-on bit, so other window flags do not affect the answer.
      result.success((flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0)
    }else if (call.method == "setAndroidTaskDescription"){
      // appName and color are cast before the activity check, and the reply is true even when no
      // activity applies the description.
      val args = call.arguments as Map<*, *>
      val labelName: String = args["appName"] as String
      // The codec sends a Dart int as Int when it fits in 32 bits, else as Long. toInt keeps the
      // low 32 bits, so ARGB 0xFF2196F3 (4280391411) becomes -14575885.
      val labelColor = args["color"] as Number

      activityRef?.get()?.let { activity ->
        PlatformHelper.instance.setTaskDescription(activity, labelColor.toInt(), labelName)
      }
      result.success(true)
    }else if (call.method == "deleteAndroidCameraFileCache"){
      activityRef?.get()?.let {
          activity ->
          PlatformHelper.instance.deleteCameraFileCache(activity, result)
          return
      } ?: result.success(null)
    }
    else if (call.method == "getDpayVersionName"){
      activityRef?.get()?.let {
          activity ->
          PlatformHelper.instance.getDpayVersionName(activity, result)
      } ?: result.success("")
    }else if (call.method == "getDpayVersionCode"){
      activityRef?.get()?.let {
          activity ->
        Logger.info("getDpayVersionCode-----start", tag)
          val dpayVersionCode = PlatformHelper.instance.getDpayVersionCode(activity)
        // Same shape as carrierInfo: a null version code sends "", and the logs run in both cases.
        dpayVersionCode?.let {
          result.success(dpayVersionCode)
          return@let

        } ?: run { result.success("") }
        Logger.info("getDpayVersionCode=====>" + dpayVersionCode, tag)
        Logger.info("getDpayVersionCode-----end", tag)
    } ?: result.success("")
    }else if (call.method == "getDpaySettlementDate"){
      activityRef?.get()?.let {
          activity ->
          PlatformHelper.instance.getDpaySettlementDate(activity, result)
      } ?: result.success("")
    }else if (call.method == "getWebViewInfo") {
      try {
        // The result is null when no WebView provider package is available. Any Throwable,
        // including a failure reading the label, is answered with null.
        val packageInfo = WebViewCompat.getCurrentWebViewPackage(context)

        if (packageInfo == null) {
          result.success(null)
        } else {
          result.success(
            mapOf(
              "name" to context.packageManager.getApplicationLabel(packageInfo.applicationInfo!!)
                .toString(),
              "versionName" to (packageInfo.versionName ?: "unknown")
            )
          )
        }
      } catch (ex: Throwable) {


        Logger.error("getWebViewInfo error: ${ex.message}", tag)
        result.success(null)
      }
    }
    else {
      result.notImplemented()
    }
  }

  /**
   * Shared by the toast collector. onRequestPermissionsResult builds its own instance.
   */
  private val gson = Gson()

  /**
   * Returns true only if getPackageInfo finds the package without throwing. A package that is not
   * installed throws NameNotFoundException and gives false.
   */
  private fun isPackageAvailable(call: MethodCall): Boolean {
    var isAvailable = false
    if (::context.isInitialized) {
      try {

        // API 33 and above use the PackageInfoFlags overload; older versions use the int flags
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
          Logger.info("judge 1", "flutter plugin")

          context.packageManager.getPackageInfo(
            call.arguments.toString(),
            PackageManager.PackageInfoFlags.of(0L)
          )
        } else {
          Logger.info("judge 2", "flutter plugin")

          context.packageManager.getPackageInfo(
            call.arguments.toString(),
            0
          )
        }
        isAvailable = true

      } catch (e: Exception) {
        Logger.error(e.toString(), "flutter plugin")
      }
    }

    Logger.info("judge 3:" + isAvailable,  "flutter plugin")

    return isAvailable
  }

  @Throws(
    GooglePlayServicesNotAvailableException::class,
    GooglePlayServicesRepairableException::class,
    IOException::class
  )
  /**
   * Returns null when there is no activity. AdvertisingIdClient.getAdvertisingIdInfo blocks, so
   * callers run this off the main thread. Exceptions are logged and rethrown to the caller.
   */
  private fun loadAdvertisingInfo(): AdvertisingIdClient.Info? {
    try {
      return activityRef?.get()?.let {
        AdvertisingIdClient.getAdvertisingIdInfo(
            it
      ) }
    }catch (e : Exception){
      Logger.error("aaaaaaa adId:$e", tag)

     throw e
    }

  }


  /**
   * Runs the lookup on Dispatchers.IO. The reply is "" when there is no activity or the lookup
   * throws.
   */
  private fun sendAdvertisingId(result: MethodChannel.Result) {
    GlobalScope.launch(Dispatchers.IO) {
      try {
        var adId: String? = ""
        loadAdvertisingInfo()?.let {
          adId = "${it.id}"
        }
        // MethodChannel 的回调必须在主线程执行
        withContext(Dispatchers.Main) {
          Logger.info("aaaaaaa adId:$adId", tag)
          result.success(adId)
        }
      } catch (e: Exception) {
        withContext(Dispatchers.Main) {
          Logger.error("aaaaaaa adId:" + e.toString(), tag)
          result.success("")
        }
      }
    }
  }

  /**
   * Sends true only when the user has not limited ad tracking. No activity or any exception gives
   * false.
   */
  private fun sendAdTrackingEnabled(result: MethodChannel.Result) {
    GlobalScope.launch(Dispatchers.IO) {
      try {
        var adTrackingEnabled = false
        loadAdvertisingInfo()?.let {
          adTrackingEnabled = !it.isLimitAdTrackingEnabled
        }
        // MethodChannel 的回调必须在主线程执行
        withContext(Dispatchers.Main) {
          result.success(adTrackingEnabled)
        }
      } catch (e: Exception) {
        withContext(Dispatchers.Main) {
          result.success(false)
        }
      }
    }
  }

  /**
   * Returns "" when the package is missing or has no versionName. Exceptions are swallowed, so
   * this never throws.
   */
  private fun getAppVersionName(call: MethodCall, findName: String): String {
    var versionName = ""
    try {

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        val packageInfo = context.packageManager.getPackageInfo(
          findName,
          PackageManager.PackageInfoFlags.of(0L)
        )
        versionName = packageInfo.versionName ?: return versionName
      } else {
        versionName = context.packageManager.getPackageInfo(findName, 0).versionName ?: return versionName
      }

    } catch (e: Exception) {
    }

    return versionName
  }

  /**
   * Handles every permission result for the attached activity, but acts only on request code 0.
   */
  private fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<out String?>,
    grantResults: IntArray
  ): Boolean {
    Logger.info("PermissionsResultListener-----requestCode=$requestCode----permissions=$permissions----grantResults=$grantResults", tag)
      if (requestCode == 0) {
        // The summary is true only if every entry is PERMISSION_GRANTED. An empty grantResults
        // (the dialog was dismissed) sends false.
        var result = grantResults.isNotEmpty()
        for (grantResult in grantResults) {
          if (grantResult != PackageManager.PERMISSION_GRANTED) {
            result = false
          }

        }
        // Two replies go out for one callback: the all-granted boolean to the call saved by
        // requestAplGeoPermission, then the per-permission detail to the result held by
        // PlatformHelper.
        pendingResult?.success(result)
        // Cleared once answered, so a later request-code-0 callback does not answer it again.
        pendingResult = null
        // 定义数组变量
        var finalIsAllOK = true
        // Pairs each permission with its grant by index. A missing grant counts as -1, which is
        // not granted. For example, permissions [A, B] with grantResults [PERMISSION_GRANTED] give
        // A true, B false and finalIsAllOK false.
        var finalResultList = ArrayList<PermissionResult>(permissions.size)
        var i = 0
        for (p in permissions) {
          val j = i++
          val k = if (j < grantResults.size) {
            grantResults[j]
          } else {
            -1
          }
          val isOK = k == PackageManager.PERMISSION_GRANTED
          if (!isOK) {
            // 任何一个失败了就为失败
            finalIsAllOK = false
          }
          // A null permission name throws here, before any reply goes to PlatformHelper.
          finalResultList.add(PermissionResult(p!!, isOK))
        }
        var resultPermitVO = RequestPermissionResult(
          finalResultList,
          finalIsAllOK
        )
        val gson = Gson()
        // The JSON round trip turns the result objects into plain maps, lists and booleans that
        // the method channel codec can encode.
        var map = gson.fromJson(gson.toJson(resultPermitVO), Any::class.java)
        val channel = PlatformHelper.instance.permissionResult
        // Nothing is sent when the helper holds no pending result. It is cleared afterwards so the
        // same result is not answered twice.
        channel?.success(map)
        PlatformHelper.instance.permissionResult = null
    }
    Logger.info("PermissionsResultListener-----requestCode=$requestCode----permissions=$permissions----grantResults=$grantResults", tag)
    // False for other request codes, so other listeners on the binding can still handle them.
    return requestCode == 0
  }
}
