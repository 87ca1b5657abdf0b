/*
 * Hosts the Flutter UI on a cached engine and turns launch intents, push notifications and
 * lifecycle steps into calls on DpointAppInitializer.channel. onCreate and onNewIntent both go
 * through handleIncomingIntent, which sends an intent either to push handling or to link routing,
 * passing the paused flag that onResume and onPause keep. onResume also checks DocomoApplication's
 * background and resume times against an interval stored by Flutter to decide whether to restart
 * the activity, then resets those times and isSplash. On Android 15 and later, onStart registers a
 * screen-recording callback and onStop removes it.
 */
package com.ixvano.android.dpoint

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import channel.ChannelHandler
import com.google.firebase.messaging.RemoteMessage
import com.ixvano.android.dpoint.application.DpointAppInitializer
import com.ixvano.android.dpoint.application.DocomoApplication
import io.flutter.embedding.android.FlutterActivity
import java.util.function.Consumer
import link.LinkType
import app.log.Logger
import push.ChannelManager
import app.notification.PlatformHelper
import app.util2.FelicaUtil
import android.content.pm.ApplicationInfo
import resources.StringResources
import app.trace.TraceLogger
import app.util2.UriParamCopier

class RenewalTopActivity : FlutterActivity() {
    private var channelHandler: ChannelHandler? = null

    /**
     * Starts true, so intents handled during onCreate report the activity as paused. onResume sets
     * it false and onPause sets it true again.
     */
    private var paused = true

    /**
     * FlutterActivity attaches the engine cached under this id instead of creating its own.
     */
    public override fun getCachedEngineId(): String {
        Logger.debug("getCachedEngineId", tag)
        return "flutter_engine"
    }

    /**
     * The cached engine is destroyed too when this activity is destroyed.
     */
    override fun shouldDestroyEngineWithHost(): Boolean {
        return true
    }

    /**
     * Keeps Flutter from routing the intent data itself; handleIncomingIntent forwards links over
     * the channel instead.
     */
    override fun shouldHandleDeeplinking(): Boolean {
        return false
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        Logger.debug("onCreate savedInstanceState=$savedInstanceState", tag)

        TraceLogger.begin("loadFlutterEngine")
        // Runs before super.onCreate, where the cached engine is looked up; flutterEngine!! below
        // relies on that lookup having found one.
        DpointAppInitializer.instance.onAppStart()

        super.onCreate(savedInstanceState)
        val intent = getIntent()
        val uri = intent.data
        val isFinish = shouldFinishRelaunch(savedInstanceState, intent, uri?.toString())
        // A bring-to-front launcher relaunch returns here, skipping intent handling and channel
        // setup.
        if (isFinish) {
            return
        }

        handleIncomingIntent(true)

        val binaryMessenger = flutterEngine!!.dartExecutor.binaryMessenger
        channelHandler = ChannelHandler(binaryMessenger, applicationContext, this)

        val channelMan = ChannelManager()
        val notificationManager =
            context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        channelMan.deleteChannel(notificationManager, "dpoint_notification")

        Logger.debug("onCreate finish", tag)
    }

    override fun onDestroy() {
        super.onDestroy()
        DpointAppInitializer.instance.onAppTerminate()

        Logger.debug("onDestroy", tag)
    }

    public override fun onFlutterUiDisplayed() {
        Logger.debug("onFlutterUiDisplayed finish", tag)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // handleIncomingIntent reads getIntent(), so without setIntent it would process the
        // original launch intent again.
        setIntent(intent)

        handleIncomingIntent(false)

        Logger.debug("onNewIntent", tag)
    }

    override fun onPause() {
        super.onPause()
        Logger.debug("onPause", tag)

        paused = true
    }

    override fun onPostResume() {
        super.onPostResume()
        Logger.debug("onPostResume", tag)

        val channel = DpointAppInitializer.channel
        channel?.sendPostResume()
    }

    override fun onResume() {
        super.onResume()
        Logger.debug("onResume", tag)

        paused = false
        DpointAppInitializer.channel?.sendRenewalTopActivityResume()
        // FeliCa registration check; its result goes to Dart as setEnableFelicaRegister. Debuggable
        // builds use the dev permit array.
        FelicaUtil.instance.doFelicaRegisterCheck(
            (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0, this, this)


        // Both times are treated as milliseconds (divided by 1000). If either is 0, the refresh
        // below is blocked, and both are reset to 0 at the end of every resume.
        val resumeTime: Long = DocomoApplication.resumeTime
        val backgroundTime: Long = DocomoApplication.backgroundTime

        val elapsedSeconds = (resumeTime - backgroundTime) / 1000
        var refreshIntervalStr: String? = null
        val sharedPreferences = context.getSharedPreferences(
            "FlutterSharedPreferences",
            MODE_PRIVATE
        ) // FlutterのSharedPreferencesの名前
        refreshIntervalStr = sharedPreferences.getString(
            "flutter.refresh_interval",
            "360"
        ) // キーと初期値 (Flutter側のキー名に合わせて "flutter." プレフィックスを追加)

        var refreshIntervalInt: Float = 360f
        if (refreshIntervalStr != null) {
            // String型の値をFloat型に変換。パースできない場合はデフォルト値(360.0)を使用
            refreshIntervalInt = refreshIntervalStr.toFloatOrNull() ?: 360f
        }
        // The stored value is taken as minutes. The default "360" gives 21600 seconds, so a gap of
        // 22000 seconds triggers a restart while 21000 does not.
        val refreshIntervalSeconds: Float = refreshIntervalInt * 60

        val lastActivityName = DocomoApplication.lastActivityName
        val currentActivityName = this.toString()
        // Compares identity strings, so a new instance's first resume only records itself and
        // cannot refresh; later resumes of the same instance can.
        val isSameActivity = lastActivityName == currentActivityName

        if (isSameActivity == false) {
            DocomoApplication.lastActivityName = this.toString()
        }

        if (elapsedSeconds >= refreshIntervalSeconds && backgroundTime != 0L && resumeTime != 0L && isSameActivity == true) {
            Logger.debug("RefreshIntervalStart BG→FGインターバルタイム： $elapsedSeconds 秒", tag)
            Logger.debug("RefreshIntervalStart リフレッシュインターバルタイム： $refreshIntervalSeconds 秒", tag)
            Logger.debug("RefreshIntervalStart リフレッシュインターバル発動する。", tag)
            // The launch intent is copied only while isSplash is still set. Otherwise an empty
            // intent is used, carrying no data or extras from the earlier launch.
            val newIntent: Intent = if (DocomoApplication.isSplash) {
                Intent(getIntent())
            } else {
                Intent()
            }
            DpointAppInitializer.instance.onAppTerminate()
            newIntent.setClass(this, RenewalTopActivity::class.java)
            // On Android 12 and later the splash style option goes with the start. Both branches
            // finish first, then start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val options = Bundle().apply {
                    putInt(
                        "android.activity.splashScreenStyle",
                        1
                    ) // SPLASH_SCREEN_STYLE_ICON
                }
                finish()
                startActivity(newIntent, options)
            } else {
                finish()
                startActivity(newIntent)
            }
        }
        // Reset on every resume, whether or not a refresh happened, so the next refresh needs new
        // background and resume times.
        DocomoApplication.isSplash = false
        DocomoApplication.backgroundTime = 0
        DocomoApplication.resumeTime = 0

    }

    override fun onStart() {
        super.onStart()

        // addScreenRecordingCallback returns the current recording state. That state is fed to the
        // same consumer, so a recording already visible at start also shows the toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            val callback = windowManager.addScreenRecordingCallback(
                mainExecutor, screenRecordingCallback
            )
            screenRecordingCallback.accept(callback)
        }
    }

    override fun onStop() {
        super.onStop()
        Logger.debug("onStop", tag)
        DpointAppInitializer.channel?.sendRenewalTopActivityStop()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            windowManager.removeScreenRecordingCallback(screenRecordingCallback)
        }
    }

    @Suppress("deprecation")
    private fun handleIncomingIntent(isColdStart: Boolean) {
        Logger.debug("handleAppLinksOrPush======>start isColdStart=$isColdStart", tag)

        val intentData: Uri? = intent.data
        val isMainAction =
            Intent.ACTION_MAIN == intent.action && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && intentData == null
        val isRelaunched =
            (intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) ==
                    Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY
        PlatformHelper.instance.handleUserNotification(isMainAction)

        if (!isMainAction && !isRelaunched) {
            val isPush = intent.getBooleanExtra("is_push", false)
            val remoteMessage = intent.getParcelableExtra<RemoteMessage>("remoteMessage")

            if (isPush) {
                handlePush(isColdStart, remoteMessage)
            } else {
                routeLaunch(intentData, remoteMessage, isColdStart)
            }
        }

        Logger.debug("handleAppLinksOrPush======>end", tag)
    }

    /**
     * Returns true only for a fresh create whose intent is a data-less launcher MAIN with
     * FLAG_ACTIVITY_BROUGHT_TO_FRONT. A restored state or a null intent gives false, and nothing
     * is finished here.
     */
    private fun shouldFinishRelaunch(
        savedInstanceState: Bundle?,
        intent: Intent?,
        uri: String?
    ): Boolean {
        if (savedInstanceState != null || intent == null) {
            return false
        }

        val isMainAction = Intent.ACTION_MAIN == intent.action
        val isLauncher = intent.hasCategory(Intent.CATEGORY_LAUNCHER)

        // Launcher tap that only brought the existing task to the front
        val isInternal = (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) ==
                Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT

        if (isMainAction && isLauncher && uri == null && isInternal) {
            return true
        } else {
            return false
        }
    }

    // Launches that are not push notifications
    private fun routeLaunch(intentData: Uri?, remoteMessage: RemoteMessage?, isColdStart: Boolean) {
        if (intentData != null) {
            routeAppLink(intentData, remoteMessage, isColdStart)
        } else if (isColdStart) {
            val channel = DpointAppInitializer.channel
            channel?.sendDidFinishLaunching(remoteMessage)
        } else if (remoteMessage != null) {
            val channel = DpointAppInitializer.channel
            channel?.handleUserNotification(remoteMessage, paused)
        }
    }

    /**
     * On a cold start the notification is handled only inside the didFinishLaunching callback, so
     * Dart sees the launch first. A null message is ignored on both cold and warm starts.
     */
    private fun handlePush(isColdStart: Boolean, remoteMessage: RemoteMessage?) {
        if (isColdStart) {
            if (remoteMessage != null) {
                Logger.debug("handleAppLinksOrPush=>didFinishLaunchingWithOptions start", tag)
                DpointAppInitializer.channel?.sendDidFinishLaunching(remoteMessage) { _, _ ->
                    Logger.debug("handleAppLinksOrPush=>didFinishLaunchingWithOptions end", tag)
                    DpointAppInitializer.channel?.handleUserNotification(remoteMessage, paused)
                }
            }
        } else if (remoteMessage != null) {
            val channel = DpointAppInitializer.channel
            channel?.handleUserNotification(remoteMessage, paused)
        }
    }

    private fun routeAppLink(
        intentData: Uri,
        remoteMessage: RemoteMessage?,
        isColdStart: Boolean
    ) {
        // Only the flag is used; the resolved LinkType is dropped.
        val (isAppLink, _) = resolveHttpsLink(intentData)
        if (isAppLink) {
            val channel = DpointAppInitializer.channel
            channel?.sendContinueUserActivity(intentData.toString(), true, paused)
            return
        }

        val scheme = intentData.scheme
        val referrer = intent.extras?.get(Intent.EXTRA_REFERRER) as? Uri
        // A OneLink referrer is turned into the URL passed on to Flutter
        val (determine, onelinkURL) = if (referrer != null) {
            val isOnelink = "https".equals(referrer.scheme, ignoreCase = true) &&
                isOnelinkHost(referrer.host)
            val onelinkUri = if (isOnelink) {
                val builder = Uri.Builder().scheme(referrer.scheme).authority(referrer.host)
                // The result uses https and the referrer host plus whatever appendSchemeParams
                // copies from intentData; the referrer's path is not kept.
                UriParamCopier.appendSchemeParams(intentData, builder).build()
            } else {
                null
            }
            Pair(isOnelink, onelinkUri)
        } else {
            Pair(false, null)
        }
        if (determine) {
            val channel = DpointAppInitializer.channel
            channel?.sendContinueUserActivity(onelinkURL.toString(), true, paused)
        } else if (scheme == "com.ixvano.dpoint.start" || scheme == "dpoint") {
            val channel = DpointAppInitializer.channel
            channel?.sendOpenUrl(intentData, remoteMessage, paused)
        } else if (intentData.host == getString(StringResources.smho_base_url)
        ) {
            val channel = DpointAppInitializer.channel
            channel?.sendContinueUserActivity(intentData.toString(), true, paused)
        } else if (scheme == getString(StringResources.oneLink_scheme)) {
            val sessionId = intent.getStringExtra("sessionId")
            val parameter: Uri = if (sessionId != null) {
                // With sessionId "s1", a URI ending in /p becomes one ending in /p/s1.
                intentData.buildUpon().appendPath(sessionId).build()
            } else {
                intentData
            }
            val channel = DpointAppInitializer.channel
            channel?.sendOpenUrl(parameter, remoteMessage, paused)
        } else if (isColdStart) {
            val channel = DpointAppInitializer.channel
            channel?.sendDidFinishLaunching(remoteMessage)
        } else {
            if (remoteMessage != null) {
                val channel = DpointAppInitializer.channel
                channel?.handleUserNotification(remoteMessage, paused)
            }
        }
    }

    /**
     * Initialised once per instance, so onStart and onStop pass the same object and
     * removeScreenRecordingCallback can find it.
     */
    private val screenRecordingCallback = Consumer<Int> { state ->
        // SCREEN_RECORDING_STATE_VISIBLE (1) の場合（録画を開始した瞬間）
        if (state == 1) {
            // Toastなどで通知する
            Toast.makeText(
                this, StringResources.screenRecordingMessage, Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Matches onelink.me itself or any of its subdomains. The leading dot in the suffix rejects
     * hosts like fooonelink.me, and a null host gives false.
     */
    private fun isOnelinkHost(host: String?): Boolean {
        if (host == null) {
            return false
        }
        return host.equals("onelink.me", ignoreCase = true) ||
            host.endsWith(".onelink.me", ignoreCase = true)
    }

    /**
     * The scheme check is exact and case-sensitive, so only "https" reaches resolveLinkType. The
     * flag is true exactly when a type was found.
     */
    private fun resolveHttpsLink(uri: Uri): Pair<Boolean, LinkType?> {
        if ("https" != uri.scheme) {
            return Pair(false, null)
        }

        val linkType = resolveLinkType(context, uri)

        return Pair(linkType != null, linkType)
    }

    /**
     * Either host (hateLabo or oneLink) with matchedPath gives TO_STORE, and with convertedPath
     * gives VIEW_URL. Paths must match exactly, so any other path, such as one with an added
     * trailing slash, yields null.
     */
    private fun resolveLinkType(context: Context, uri: Uri): LinkType? {
        val path = uri.path

        if ((context.getString(StringResources.hateLabo) == uri.host)
            && (context.getString(StringResources.matchedPath) == path)
        ) {
            return LinkType.TO_STORE
        } else if ((context.getString(StringResources.oneLink) == uri.host)
            && (context.getString(StringResources.matchedPath) == path)
        ) {
            return LinkType.TO_STORE
        } else if ((context.getString(StringResources.hateLabo) == uri.host)
            && (context.getString(StringResources.convertedPath) == path)
        ) {
            return LinkType.VIEW_URL
        } else if ((context.getString(StringResources.oneLink) == uri.host)
            && (context.getString(StringResources.convertedPath) == path)
        ) {
            return LinkType.VIEW_URL
        } else {
            return null
        }
    }

    companion object {
        private val tag: String = RenewalTopActivity::class.java.simpleName
    }
}
