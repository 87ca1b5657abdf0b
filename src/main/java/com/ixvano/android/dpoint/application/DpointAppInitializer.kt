/*
 * Sets up the app process: migration work on a background thread, activity and process lifecycle
 * tracking, and a cached Flutter engine whose messenger carries the push channel and other
 * registered channels. onAppStart makes the engine on demand. initFlutterEngine wires the channels
 * before it caches the engine. onAppTerminate drops the cache when the top screen restarts or is
 * destroyed. A push token is kept in pushToken until a channel exists, and initChannel sends it if
 * no earlier update reached a channel.
 */
package com.ixvano.android.dpoint.application

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.fcm.PushMethodChannel
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.FlutterEngineGroup
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.BinaryMessenger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.log.Logger
import app.migrate.MigrationManager
import app.notification.PushNotificationManager
import registrar.ChannelRegistrar

/**
 * Only one instance is made, through init, and kept in instance; it adds itself as a process
 * lifecycle observer on API 33 and higher.
 */
class DpointAppInitializer private constructor(
    private val application: DocomoApplication
) : DefaultLifecycleObserver {
    /**
     * Runs on the main thread; the SupervisorJob keeps a failed child coroutine from cancelling
     * the scope's other children.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private var engineInitialized: Boolean = false
    /**
     * Counts resumed activities that are not yet paused; inForeground follows it.
     */
    private var activityCount = 0
    /**
     * Last non-null token given to updatePushToken, kept so initChannel can send it once a channel
     * exists.
     */
    private var pushToken: String? = null
    /**
     * True only if the last stored token was handed to a live channel.
     */
    private var tokenSent = false
    /** The engine initFlutterEngine made last; null once it has been dropped. */
    private var engine: FlutterEngine? = null
    /** Tops that a refresh restart replaced and that have not been destroyed yet. */
    private var replacedTops = 0

    // 非后台状态
    private var inForeground = false

    /**
     * Engines made from one group share resources; initFlutterEngine makes each new engine from
     * it.
     */
    private val engineGroup: FlutterEngineGroup = FlutterEngineGroup(application)

    private val activityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            Logger.info("onActivityCreated activity=$activity", TAG)
        }

        override fun onActivityStarted(activity: Activity) {
            Logger.info("onActivityStarted activity=$activity", TAG)
        }

        override fun onActivityResumed(activity: Activity) {
            Logger.info("onActivityResumed activity=$activity", TAG)
            inForeground = true
            activityCount++
        }

        override fun onActivityPaused(activity: Activity) {
            Logger.info("onActivityPaused activity=$activity", TAG)
            // Switching from activity A to B pauses A before B resumes, so the count goes 1, 0, 1
            // and inForeground is briefly false.
            activityCount--
            if (activityCount == 0) {
                inForeground = false
            }
        }

        override fun onActivityStopped(activity: Activity) {
            Logger.info("onActivityStopped activity=$activity", TAG)
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            Logger.info("onActivitySaveInstanceState activity=$activity", TAG)
        }

        override fun onActivityDestroyed(activity: Activity) {
            Logger.info("onActivityDestroyed activity=$activity", TAG)
        }
    }

    init {
        Logger.info(
            "*******************${"start init"}*******************",
            TAG
        )
        // The process observer, and so onResume, is registered only on API 33 and higher; on older
        // versions onResume never runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        }
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
        // Migration runs on an IO thread, so init returns and logs its end before startInitTask
        // has finished.
        scope.launch {
            launch(Dispatchers.IO) {
                startInitTask()
            }
        }
        Logger.info(
            "*******************${"end init"}*******************",
            TAG
        )
    }

    private fun initChannel(binaryMessenger: BinaryMessenger) {
        Logger.info(
            "*******************${"initChannel start"}*******************",
            TAG
        )
        // Replaces the shared channel, so after an engine is rebuilt, token updates and resume
        // calls go to the newest engine's messenger.
        channel = PushMethodChannel(application.applicationContext, binaryMessenger)
        PushNotificationManager.getInstance().setUpChannels(binaryMessenger)
        ChannelRegistrar.register(application, binaryMessenger)
        // initChannel后重新发送保存的PushToken
        if (!tokenSent) {
            // If no token has arrived yet, pushToken is null and updatePushToken only logs.
            updatePushToken(pushToken)
        }
        Logger.info(
            "*******************${"initChannel end"}*******************",
            TAG
        )
    }

    private fun startInitTask() {
        Logger.info(
            "*******************${"startInitTask start"}*******************",
            TAG
        )
        // Called from init on the IO dispatcher, so this runs off the main thread.
        MigrationManager.getInstance().start(application)
        Logger.info(
            "*******************${"startInitTask end"}*******************",
            TAG
        )
    }

    fun initFlutterEngine() {
        Logger.info(
            "*******************${"flutterEngineInit start"}*******************",
            TAG
        )
        engineInitialized = true
        val flutterEngine = engineGroup.createAndRunDefaultEngine(application)
        engine = flutterEngine
        // 启动flutter
        flutterEngine.dartExecutor.executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault())
        val messenger: BinaryMessenger = flutterEngine.dartExecutor.binaryMessenger
        // Channels are registered before the engine is cached, so any lookup under flutter_engine
        // finds an engine that is already wired.
        initChannel(messenger)
        // This key must match the one that onAppStart and onAppTerminate check.
        FlutterEngineCache.getInstance().put("flutter_engine", flutterEngine)
        Logger.info(
            "*******************${"flutterEngineInit end"}*******************",
            TAG
        )
    }

    /**
     * Called by RenewalTopActivity before FlutterActivity looks up the cached engine: makes and
     * caches the "flutter_engine" engine unless it is already cached.
     */
    fun onAppStart() {
        // Calling this twice makes only one engine, as long as the cache entry stays.
        if (FlutterEngineCache.getInstance().get("flutter_engine") == null) {
            initFlutterEngine()
        }
    }

    /**
     * Called when RenewalTopActivity restarts itself (its engine is still cached) or is destroyed
     * (FlutterActivity has destroyed its engine and removed the cache entry): drops the cached
     * engines, so the next onAppStart makes a fresh one. The destroy of a top that a restart
     * replaced removed the new top's engine from the cache: it is put back, keeping its channels.
     */
    fun onAppTerminate() {
        val cache = FlutterEngineCache.getInstance()
        // Example: a restart finds engine A cached, so replacedTops becomes 1 and the cache is
        // cleared; onAppStart then caches B; when the old top is destroyed, the cache is empty and
        // replacedTops is 1, so it drops to 0 and B is put back.
        if (cache.get("flutter_engine") == null && replacedTops > 0) {
            replacedTops--
            engine?.let { cache.put("flutter_engine", it) }
            return
        }
        if (cache.get("flutter_engine") != null) {
            // A cached entry means a restart, so the current top will be replaced, and its later
            // destroy is the one the branch above absorbs.
            replacedTops++
        }
        // Forgets the engine so the branch above cannot put it back; the next initFlutterEngine
        // sets it again.
        engine = null
        destroyEngineCache()
    }

    fun destroyEngineCache() {
        Logger.info(
            "*******************${"onDestroyEngineCache start"}*******************",
            TAG
        )
        // Only the hot engine is destroyed here; the clear below just removes the main entry from
        // the cache.
        FlutterEngineCache.getInstance().get("flutter_engine_hot")?.destroy()
        Logger.info("FlutterEngine main=${FlutterEngineCache.getInstance().get("flutter_engine")}", TAG)
        Logger.info("FlutterEngine hot=${FlutterEngineCache.getInstance().get("flutter_engine_hot")}", TAG)
        FlutterEngineCache.getInstance().clear()
        Logger.info(
            "*******************${"onDestroyEngineCache end"}*******************",
            TAG
        )
    }

    /**
     * 更新 PushToken
     *
     * @param token new PushToken
     */
    fun updatePushToken(token: String?) {
        Logger.info(
            "*******************${"pushTokenUpdate start"}*******************",
            TAG
        )
        // A null token is ignored and the stored pushToken is kept.
        if (token != null) {
            pushToken = token
            // If no channel exists yet, this call is skipped and initChannel resends the token.
            channel?.updatePushToken(token)
            // Records only whether a channel existed at this moment, not whether the Dart side
            // handled the call.
            tokenSent = channel != null
            Logger.info(
                "*******************${"pushTokenUpdate success"}*******************",
                TAG
            )
        }
        Logger.info(
            "*******************${"pushTokenUpdate end"}*******************",
            TAG
        )
    }

    override fun onResume(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onResume(owner)
        Logger.info("DefaultLifecycleObserver======>onResume", TAG)
        // Nothing is sent before the first engine's channels are set up, because channel is still
        // null then.
        channel?.sendMethodCall("DefaultLifecycleObserverOnResume")
    }

    companion object {
        /**
         * Set only by init; reading it before init, for example from DPointFcmListenerService,
         * throws UninitializedPropertyAccessException.
         */
        lateinit var instance: DpointAppInitializer

        val TAG: String = DpointAppInitializer::class.java.name

        /**
         * Shared across instances and engines, and written only by initChannel.
         */
        var channel: PushMethodChannel? = null
            private set

        /**
         * 在 application 中添加初始化程序
         *
         * @param context 上下文
         */
        @JvmStatic
        fun init(context: DocomoApplication) {
            instance = DpointAppInitializer(context)
        }
    }
}
