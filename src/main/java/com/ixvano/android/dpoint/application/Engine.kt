/*
 * Engine is a process-wide singleton built through the companion init. On construction it
 * registers activity callbacks, observes the process lifecycle on Android 13 and above, and starts
 * the startup tasks on an IO coroutine. flutterEngineInit starts a Flutter engine, wires the
 * channel, push manager and bridges to its messenger through initChannel, and caches the engine. A
 * push token that arrives before that wiring is kept and sent later from initChannel. Resume and
 * pause callbacks keep a count that drives the foreground flag.
 */
package com.ixvano.android.dpoint.application

import channel.FlutterChannel

import bridge.AppBridge
import bridge.MessengerBridge

import push.PushManager

import startup.InitTaskRunner

import app.util.AppLogger

import com.ixvano.dpoint_platform_utils.PlatformUtilsChannel

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import io.flutter.embedding.engine.FlutterEngineGroup

import io.flutter.plugin.common.BinaryMessenger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The constructor is private, so instances come only from the companion init.
 */
class Engine private constructor(private val application: DocomoApplication) : DefaultLifecycleObserver {
    companion object {
        val className: String = Engine::class.java.name
        /**
         * Reading this before init has run throws UninitializedPropertyAccessException.
         */
        lateinit var instance: Engine
        /**
         * This stays null until initChannel runs, so push calls made earlier are skipped by the
         * safe calls.
         */
        var pushManager: PushManager? = null
            private set

        fun init(context: DocomoApplication) {
            instance = Engine(context)
        }
    }

    var channel: FlutterChannel? = null
        private set

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others in this scope.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private val engineGroup = FlutterEngineGroup(application)
    private var flutterInitialized: Boolean = false
    private var pushToken: String? = null
    /**
     * This becomes true only when a non-null token has been handed to an existing pushManager.
     */
    private var tokenUpdated: Boolean = false
    // 再開中のActivity数（0で前面状態を解除）
    private var resumedActivityCount = 0

    private val activityCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            val method = "onActivityCreated"
            AppLogger.d(className, "$method activity=$activity")
        }

        override fun onActivityStarted(activity: Activity) {
            val method = "onActivityStarted"
            AppLogger.d(className, "$method activity=$activity")
        }

        // With two activities, resuming both gives a count of 2. Pausing one gives 1, so the app
        // still counts as in the foreground.
        override fun onActivityResumed(activity: Activity) {
            val method = "onActivityResumed"
            AppLogger.d(className, "$method activity=$activity")
            inForeground = true
            resumedActivityCount++
        }

        override fun onActivityPaused(activity: Activity) {
            val method = "onActivityPaused"
            AppLogger.d(className, "$method activity=$activity")
            // When the count reaches 0, the foreground flag is cleared. A pause followed by the
            // next resume moves the count 1→0→1, so the flag is briefly false.
            resumedActivityCount--
            if (resumedActivityCount == 0) {
                inForeground = false
            }
        }

        override fun onActivityStopped(activity: Activity) {
            val method = "onActivityStopped"
            AppLogger.d(className, "$method activity=$activity")
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            val method = "onActivitySaveInstanceState"
            AppLogger.d(className, "$method activity=$activity")
        }

        override fun onActivityDestroyed(activity: Activity) {
            val method = "onActivityDestroyed"
            AppLogger.d(className, "$method activity=$activity")
        }
    }

    init {
        AppLogger.d(className, "*******************start init*******************")

        // Below API 33 the observer is never added, so onResume never runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        application.registerActivityLifecycleCallbacks(activityCallbacks)
        // 初期化タスクはIOスレッドで実行する
        scope.launch {
            // The inner launch moves startInitTask onto IO, so the constructor returns before the
            // tasks finish.
            launch(Dispatchers.IO) {
                startInitTask()
            }
        }

        AppLogger.d(className, "*******************end init*******************")
    }

    private fun initChannel(binaryMessenger: BinaryMessenger) {
        AppLogger.d(className, "*******************initChannel start*******************")
        channel = FlutterChannel(application, binaryMessenger)
        pushManager = PushManager(application.applicationContext, binaryMessenger)
        PlatformUtilsChannel.getInstance().setUp(binaryMessenger)

        AppBridge.attach(application, binaryMessenger)
        MessengerBridge.attach(binaryMessenger)

        // This resends a token that arrived before pushManager existed. If no token has arrived
        // yet, pushTokenUpdate returns without sending anything.
        if (!tokenUpdated) {
            pushTokenUpdate(pushToken)
        }
        AppLogger.d(className, "*******************initChannel end*******************")
    }

    private fun startInitTask() {
        AppLogger.d(className, "*******************startInitTask start*******************")
        InitTaskRunner.getInstance().start(application)
        AppLogger.d(className, "*******************startInitTask end*******************")
    }

    /**
     * Each call creates a new engine and new channel objects, and replaces the cached entry.
     */
    fun flutterEngineInit() {
        AppLogger.d(className, "*******************flutterEngineInit start*******************")
        flutterInitialized = true
        val flutterEngine = engineGroup.createAndRunDefaultEngine(application)
        flutterEngine.dartExecutor.executeDartEntrypoint(io.flutter.embedding.engine.dart.DartExecutor.DartEntrypoint.createDefault())
        val binding = flutterEngine.dartExecutor.binaryMessenger
        /* ネイティブの初期処理 */
        initChannel(binding)
        //キャッシュするエンジンを選定（キャッシュキー："flutter_engine"）
        io.flutter.embedding.engine.FlutterEngineCache.getInstance().put("flutter_engine", flutterEngine)
        AppLogger.d(className, "*******************flutterEngineInit end*******************")
    }

    /**
     * Only the "flutter_engine_hot" engine is destroyed. clear then just drops every cache entry,
     * including "flutter_engine", without destroying it.
     */
    fun onDestroyEngineCache() {
        AppLogger.d(
            className,
            "*******************onDestroyEngineCache start*******************"
        )

        // ホットリスタートキャッシュエンジン取得
        io.flutter.embedding.engine.FlutterEngineCache.getInstance().get("flutter_engine_hot")?.run {
            // キャッシュエンジンを破棄
            destroy()
        }

        AppLogger.d(className, "FlutterEngine main=${io.flutter.embedding.engine.FlutterEngineCache.getInstance().get("flutter_engine")}")
        AppLogger.d(className, "FlutterEngine hot=${io.flutter.embedding.engine.FlutterEngineCache.getInstance().get("flutter_engine_hot")}")

        // エンジンキャッシュをクリア
        io.flutter.embedding.engine.FlutterEngineCache.getInstance().clear()
        AppLogger.d(
            className,
            "*******************onDestroyEngineCache end*******************"
        )
    }

    /**
     * A null token is ignored and any earlier token is kept. For example, a token that arrives
     * before flutterEngineInit is stored, but tokenUpdated stays false. Later, initChannel calls
     * this again with the stored token; by then pushManager exists, so the token is sent and
     * tokenUpdated becomes true.
     */
    fun pushTokenUpdate(token: String?) {
        AppLogger.d(className, "*******************pushTokenUpdate start*******************")
        if (token != null) {
            pushToken = token
            pushManager?.updateToken(token)
            // チャネル未生成時はinitChannelで改めて送信する
            tokenUpdated = pushManager != null
            AppLogger.d(className, "*******************pushTokenUpdate success*******************")
        }
        AppLogger.d(className, "*******************pushTokenUpdate end*******************")
    }

    private var inForeground = false

    /**
     * This runs on process-level resume, and only on API 33 and above. It does nothing until
     * pushManager has been created.
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        AppLogger.d(className, "DefaultLifecycleObserver======>onResume")
        pushManager?.notifyEvent("DefaultLifecycleObserverOnResume")
    }
}
