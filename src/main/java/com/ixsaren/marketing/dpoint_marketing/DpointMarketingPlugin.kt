/*
 * Bridges a Flutter method channel to the native MarketingManager and to a WeldeTorHandler
 * wrapper. onAttachedToEngine registers the channel, while onAttachedToActivity builds the
 * MarketingManager that most calls need, so the guarded handlers answer with an error until an
 * activity is attached. onMethodCall dispatches on the method name. Most handlers read typed
 * values from the argument map and give the SDK a per-call callback object holding a fresh result
 * map, this plugin and the pending Result. Those callbacks fill the map and call handleResult or
 * handleMissionGroupResult, which turn it into plain maps and lists through gson and reply to
 * Dart.
 */
package com.ixsaren.marketing.dpoint_marketing

import android.app.Activity
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.ixvano.android.marketingsdk.enumerate.EnvironmentType
import com.ixvano.android.marketingsdk.enumerate.MissionGetType
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import app.log.Logger
import app.mission.MarketingManager
import app.weldetor.ObjectTypeAdapter
import app.weldetor.WeldeTorHandler
import java.lang.ref.WeakReference
import java.lang.reflect.Type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** DpointMarketingPlugin */
class DpointMarketingPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {
    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private lateinit var channel: MethodChannel
    /**
     * Replaced on every activity attach and null until the first one. The guard at the top of each
     * SDK handler checks it before use.
     */
    private var mSdkManager: MarketingManager? = null
    /**
     * Holds the attached activity without keeping it alive.
     */
    private lateinit var weakReference: WeakReference<Activity>
    /**
     * Gets the current MarketingManager on each activity attach. It serves getAllStampInfo and
     * getStampReward, which do not go through mSdkManager.
     */
    private val mMarketingSdkApiWrapper = WeldeTorHandler()

    /**
     * Launched handlers run on the Android main thread. SupervisorJob stops one failed launch from
     * cancelling the scope, so later calls can still be launched.
     */
    private val coroutine = CoroutineScope(Dispatchers.Main + SupervisorJob())

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // The channel name must match the one the Dart side opens; calls on any other name never
        // reach this handler.
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "dpoint.io.marketing.methodchannel")
        channel.setMethodCallHandler(this)
    }

    /**
     * Logs every call, then routes by name. Branches wrapped in coroutine.launch are dispatched
     * through Dispatchers.Main, so their handler runs after onMethodCall returns; the ----1----
     * and ----2---- logs show the thread before and inside the launch. getPlatformVersion,
     * setLogLevel, getStampReward and getAllStampInfo are handled at once on the calling thread.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        val method = call.method
        val arguments = call.arguments
        Logger.info("onMethodCall method=$method arguments=$arguments", tag)
        when (method) {
            "getPlatformVersion" -> result.success("Android ${android.os.Build.VERSION.RELEASE}")
            "setEnvironment" -> {
                Logger.info("setEnvironment----1----thread=${Thread.currentThread().name}", tag)
                coroutine.launch {
                    setEnvironment(arguments, result)
                    Logger.info("setEnvironment----2----thread=${Thread.currentThread().name}", tag)
                }
            }
            "getMissionsWithGetType" -> {
                Logger.info("getMissionsWithGetType----1----thread=${Thread.currentThread().name}", tag)
                coroutine.launch {
                    Logger.info("getMissionsWithGetType----2----thread=${Thread.currentThread().name}", tag)
                    getMissionsWithGetType(arguments, result)
                }
            }
            "getMissionInfoStatus" -> {
                Logger.info("getMissionInfoStatus----1----thread=${Thread.currentThread().name}", tag)
                coroutine.launch {
                    Logger.info("getMissionInfoStatus----2----thread=${Thread.currentThread().name}", tag)
                    getMissionInfoStatus(arguments, result)
                }
            }
            "forceGetMissionInfoStatus" -> {
                Logger.info("forceGetMissionInfoStatus----1----thread=${Thread.currentThread().name}", tag)
                coroutine.launch {
                    Logger.info("forceGetMissionInfoStatus----2----thread=${Thread.currentThread().name}", tag)
                    forceGetMissionInfoStatus(arguments, result)
                }
            }
            "entryMission" -> {
                Logger.info("entryMission----1----thread=${Thread.currentThread().name}", tag)
                coroutine.launch {
                    Logger.info("entryMission----2----thread=${Thread.currentThread().name}", tag)
                    entryMission(arguments, result)
                }
            }
            "entryCoupon" -> {
                Logger.info("entryCoupon----1----thread=${Thread.currentThread().name}", tag)
                coroutine.launch {
                    Logger.info("entryCoupon----2----thread=${Thread.currentThread().name}", tag)
                    entryCoupon(arguments, result)
                }
            }
            "checkMissionAchievement" -> {
                Logger.info("checkMissionAchievement----1----thread=${Thread.currentThread().name}", tag)
                coroutine.launch {
                    Logger.info("checkMissionAchievement----2----thread=${Thread.currentThread().name}", tag)
                    checkMissionAchievement(arguments, result)
                }
            }
            "getStampReward" -> {
                getStampReward(arguments, result)
            }
            "setLogLevel" -> {
                // NOP: the level is not applied, but Dart's call is answered.
                result.success(null)
            }
            "getAllStampInfo" -> {
                getAllStampInfo(arguments, result)
            }
            "getMissionStatus" -> {
                Logger.info("getMissionStatus----1----thread=${Thread.currentThread().name}", tag)
                coroutine.launch {
                    Logger.info("getMissionStatus----2----thread=${Thread.currentThread().name}", tag)
                    getMissionStatus(arguments, result)
                }
            }
            "getMissionReward" -> {
                Logger.info("getMissionReward----1----thread=${Thread.currentThread().name}", tag)
                coroutine.launch {
                    Logger.info("getMissionReward----2----thread=${Thread.currentThread().name}", tag)
                    getMissionReward(arguments, result)
                }
            }
            "getMissionSkip" -> {
                Logger.info("getMissionSkip----1----thread=${Thread.currentThread().name}", tag)
                coroutine.launch {
                    Logger.info("getMissionSkip----2----thread=${Thread.currentThread().name}", tag)
                    getMissionSkip(arguments, result)
                }
            }
            else -> {
                // Unknown method names get Flutter's not-implemented reply, which the Dart side
                // sees as a MissingPluginException.
                result.notImplemented()
            }
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Stops delivery of further calls on this channel.
        channel.setMethodCallHandler(null)
    }

    /**
     * Runs on first attach and, through onReattachedToActivityForConfigChanges, after each
     * configuration change. Each run replaces mSdkManager and the wrapper's manager with a new
     * MarketingManager bound to the new activity.
     */
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        weakReference = WeakReference(binding.activity)
        val manager = MarketingManager(binding.activity)
        mSdkManager = manager
        mMarketingSdkApiWrapper.setCallback(manager)
    }

    override fun onDetachedFromActivityForConfigChanges() {
        // Delegates to onDetachedFromActivity, which does nothing, so the previous manager stays
        // in place until a reattach replaces it.
        onDetachedFromActivity()
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }

    override fun onDetachedFromActivity() {}

    /**
     * 環境設定
     */
    private fun setEnvironment(arguments: Any?, result: Result) {
        (arguments as? Map<*, *>)?.let {
            // The key must match the Dart side character for character. A missing or non-Int value
            // leaves the environment unchanged.
            val envType = it["envieronmentType"] as? Int
            envType?.let { type ->
                if (type == 0) {
                    mSdkManager?.setEnvironment(EnvironmentType.DEVELOP)
                } else {
                    mSdkManager?.setEnvironment(EnvironmentType.PROVISION)
                }
            }
        }
        // Always replies 1, even when the arguments were not a map or no manager is attached,
        // because mSdkManager is only reached through ?. here.
        result.success(1)
    }

    /**
     * ミッション一覧を取得
     */
    private fun getMissionsWithGetType(arguments: Any?, result: Result) {
        // Guard shared by the SDK handlers: without an attached activity or a map argument, Dart
        // gets an error whose code is the method name. The return ends the method right after
        // replying.
        if (mSdkManager == null || arguments !is Map<*, *>) return result.error("getMissionsWithGetType", "No activity attached or arguments are not a map", null)
        // Only exceptions thrown before this method returns are caught. The success reply is sent
        // from the lambda passed to fetchMissions.
        try {
            (arguments as? Map<*, *>)?.let {
                val getType = it["getType"] as? Int
                val cid = it["cid"] as? String
                // getType 0 maps to STATUS_ONLY and 1 maps to ALL. Any other value, including a
                // missing or non-Int one, maps to ALL_FORCE_UPDATE.
                val type = when (getType) {
                    0 -> MissionGetType.STATUS_ONLY
                    1 -> MissionGetType.ALL
                    else -> MissionGetType.ALL_FORCE_UPDATE
                }
                // cid may be null, and the third argument is always passed as null.
                mSdkManager?.fetchMissions(type, cid, null) { list ->
                    val json = gson.toJson(list)
                    // Shadows the outer type. The list is written to JSON and read back as a list
                    // of string-keyed maps, so the SDK model objects reach Dart as plain values
                    // the channel codec can encode.
                    val type: Type = object : TypeToken<List<Map<String, Any>>>() {}.type
                    result.success(gson.fromJson<List<Map<String, Any>>>(json, type))
                }
            }
        } catch (e: Exception) {
            Logger.error("getMissionsWithGetType Exception ${e.message}", tag)
            result.error("getMissionsWithGetType", e.message, null)
        }
    }

    /**
     * ミッション達成状況を取得
     */
    private fun getMissionInfoStatus(arguments: Any?, result: Result) {
        if (mSdkManager == null || arguments !is Map<*, *>) return result.error("getMissionInfoStatus", "No activity attached or arguments are not a map", null)
        try {
            // MissionInfoCallback fills this map when the SDK answers.
            val resultListMap = mutableMapOf<String, Any?>()
            (arguments as? Map<*, *>)?.let {
                val serviceId = it["serviceId"] as? String
                val cid = it["cid"] as? String
                val mediaId = it["mediaId"] as? String
                var earnRewardReturnFlg = it["earnRewardReturnFlg"] as? Boolean
                // A missing or non-Boolean flag is sent to the SDK as false.
                if (earnRewardReturnFlg == null) {
                    earnRewardReturnFlg = false
                }
                // The callback replies through handleMissionGroupResult on success and through
                // handleResult on error.
                mSdkManager?.getMissionInfoStatus(
                    serviceId, cid, mediaId, earnRewardReturnFlg, MissionInfoCallback(resultListMap, this, result)
                )
            }
        } catch (e: Exception) {
            Logger.error("getMissionInfoStatus Exception ${e.message}", tag)
            result.error("getMissionInfoStatus", e.message, null)
        }
    }

    /**
     * スタンプカード情報を取得
     */
    private fun getAllStampInfo(arguments: Any?, result: Result) {
        // Set to null after the first reply. If WeldeTorHandler invokes the lambda more than once,
        // only the first value reaches Dart, since a Flutter Result accepts a single reply.
        var r: Result? = result
        // Expects the arguments to be a map; it is handed to WeldeTorHandler as is, without any
        // keys being read here.
        mMarketingSdkApiWrapper.getAllStampInfo(arguments as Map<String, Any?>) {
            Logger.info("result in thread=${Thread.currentThread().name}==result=$it", "getAllStampInfo")
            r?.success(it)
            r = null
        }
    }

    /**
     * ミッション達成状況を強制的に取得
     */
    private fun forceGetMissionInfoStatus(arguments: Any?, result: Result) {
        if (mSdkManager == null || arguments !is Map<*, *>) return result.error("forceGetMissionInfoStatus", "No activity attached or arguments are not a map", null)
        try {
            (arguments as? Map<*, *>)?.let {
                val serviceId = it["serviceId"] as? String
                val cid = it["cid"] as? String
                val mediaId = it["mediaId"] as? String
                var earnRewardReturnFlg = it["earnRewardReturnFlg"] as? Boolean
                if (earnRewardReturnFlg == null) {
                    earnRewardReturnFlg = false
                }
                // Same argument handling as getMissionInfoStatus; only the SDK entry point and the
                // callback class differ.
                val resultListMap = mutableMapOf<String, Any?>()
                mSdkManager?.forceGetMissionInfoStatus(
                    serviceId,cid,mediaId, earnRewardReturnFlg,
                    ForceMissionInfoCallback(resultListMap, this, result)
                )
            }
        } catch (e: Exception) {
            Logger.error("forceGetMissionInfoStatus Exception ${e.message}", tag)
            result.error("forceGetMissionInfoStatus", e.message, null)
        }
    }

    /**
     * ミッション状態を取得
     */
    private fun getMissionStatus(arguments: Any?, result: Result) {
        // Reads the same keys as getMissionInfoStatus but calls getMissionStatusOnly, which
        // answers through MissionStatusCallback.
        if (mSdkManager == null || arguments !is Map<*, *>) return result.error("getMissionStatus", "No activity attached or arguments are not a map", null)
        try {
            val resultListMap = mutableMapOf<String, Any?>()
            (arguments as? Map<*, *>)?.let {
                val serviceId = it["serviceId"] as? String
                val cid = it["cid"] as? String
                val mediaId = it["mediaId"] as? String
                var earnRewardReturnFlg = it["earnRewardReturnFlg"] as? Boolean
                if (earnRewardReturnFlg == null) {
                    earnRewardReturnFlg = false
                }
                mSdkManager?.getMissionStatusOnly(
                    serviceId, cid, mediaId, earnRewardReturnFlg, MissionStatusCallback(resultListMap, this, result)
                )
            }
        } catch (e: Exception) {
            Logger.error("getMissionInfoStatus Exception ${e.message}", tag)
            result.error("getMissionStatus", e.message, null)
        }
    }

    /**
     * ミッション達成報酬取得
     */
    private fun getMissionReward(arguments: Any?, result: Result) {
        if (mSdkManager == null || arguments !is Map<*, *>) return result.error("getMissionReward", "No activity attached or arguments are not a map", null)
        try {
            (arguments as? Map<*, *>)?.let {
                val missionId = it["missionId"] as? String
                val serviceId = it["serviceId"] as? String
                val mediaId = it["mediaId"] as? String
                // Uses its own key, earnRewardNumReturnFlg, with the same false default when it is
                // missing.
                var earnRewardNumReturnFlg = it["earnRewardNumReturnFlg"] as? Boolean
                if (earnRewardNumReturnFlg == null) {
                    earnRewardNumReturnFlg = false
                }
                val resultMap = mutableMapOf<String, Any?>()
                mSdkManager?.getMissionReward(
                    missionId, serviceId, mediaId, earnRewardNumReturnFlg, MissionRewardCallback(resultMap, this, result)
                )
            }
        } catch (e: Exception) {
            Logger.error("getMissionReward Exception ${e.message}", tag)
            result.error("getMissionReward", e.message, null)
        }
    }

    /**
     * ミッショングループスキップリスト取得
     */
    private fun getMissionSkip(arguments: Any?, result: Result) {
        if (mSdkManager == null || arguments !is Map<*, *>) return result.error("getMissionSkip", "No activity attached or arguments are not a map", null)
        try {
            (arguments as? Map<*, *>)?.let {
                // A missing or non-ArrayList value gives null. Otherwise non-String elements are
                // dropped below, so ["a", 3] becomes ["a"].
                val missionGroupList = it["missionGroupList"] as? ArrayList<*>
                val resultMap = mutableMapOf<String, Any?>()
                mSdkManager?.requestMissionGroupIds(missionGroupList?.filterIsInstance<String>(),
                    MissionSkipCallback(resultMap, this, result))
            }
        } catch (e: Exception) {
            Logger.error("getMissionsWithGetType Exception ${e.message}", tag)
            result.error("getMissionSkip", e.message, null)
        }
    }

    /**
     * ミッションエントリ実行
     */
    private fun entryMission(arguments: Any?, result: Result) {
        if (mSdkManager == null || arguments !is Map<*, *>) return result.error("entryMission", "No activity attached or arguments are not a map", null)
        try {
            (arguments as? Map<*, *>)?.let {
                val mediaId = it["mediaId"] as? String;
                val serviceId = it["serviceId"] as? String;
                val missionId = it["missionId"] as? String;
                val version = it["version"] as? String;
                val cid = it["cid"] as? String
                val resultMap = mutableMapOf<String, Any?>()
                // All five values pass through as read, each null when its key is missing.
                // MissionEntryCallback replies with the entry result string and date-time.
                mSdkManager?.requestMissionEntry(
                    mediaId,serviceId, missionId, version, cid, MissionEntryCallback(resultMap, this, result)
                )
            }
        } catch (e: Exception) {
            Logger.error("entryMission Exception ${e.message}", tag)
            result.error("entryMission", e.message, null)
        }
    }

    /**
     * クーポンエントリ実行
     */
    private fun entryCoupon(arguments: Any?, result: Result) {
        if (mSdkManager == null || arguments !is Map<*, *>) return result.error("entryCoupon", "No activity attached or arguments are not a map", null)
        try {
            (arguments as? Map<*, *>)?.let {
                val mediaId = it["mediaId"] as? String;
                val serviceId = it["serviceId"] as? String;
                val couponId = it["couponId"] as? String;
                val resultMap = mutableMapOf<String, Any?>()
                // Each of the three ids arrives as null when its key is missing or is not a
                // String.
                mSdkManager?.requestCoupon(
                    mediaId,serviceId, couponId, CouponEntryCallback(resultMap, this, result)
                )
            }
        } catch (e: Exception) {
            Logger.error("entryCoupon Exception ${e.message}", tag)
            result.error("entryCoupon", e.message, null)
        }
    }

    /**
     * 条件達成通知
     */
    private fun checkMissionAchievement(arguments: Any?, result: Result) {
        if (mSdkManager == null || arguments !is Map<*, *>) return result.error("checkMissionAchievement", "No activity attached or arguments are not a map", null)
        try {
            (arguments as? Map<*, *>)?.let {
                // Flutter's standard codec delivers maps as HashMap, so a map sent from Dart
                // passes this cast; the entry types are not checked.
                val operateStatus = it["operateStatus"] as? HashMap<String, String>;
                val serviceId = it["serviceId"] as? String;
                val cid = it["cid"] as? String
                val mediaId = it["mediaId"] as? String;
                val resultMap = mutableMapOf<String, Any?>()
                mSdkManager?.requestAchieveMission(
                    operateStatus, serviceId, cid, mediaId, MissionAchieveCallback(resultMap, this, result)
                )
            }
        } catch (e: Exception) {
            Logger.error("checkMissionAchievement Exception ${e.message}", tag)
            result.error("checkMissionAchievement", e.message, null)
        }
    }

    /**
     * スタンプカード報酬取得
     */
    private fun getStampReward(arguments: Any?, result: Result) {
        // Replies with whatever value WeldeTorHandler passes to the lambda. The arguments must be
        // a map for the cast.
        mMarketingSdkApiWrapper.getStampReward(arguments as Map<String, Any?>){
            result.success(it)
        }
    }

    /**
     * Reply path for every callback except mission-group successes. The map is written to JSON
     * with gson and read back, so SDK model objects and arrays inside it become maps and lists,
     * and the decoded map is sent to Dart.
     */
    internal fun handleResult(resultMap: MutableMap<String, Any?>, result: Result) {
        val json = gson.toJson(resultMap)
        val type: Type = object : TypeToken<Map<String, Any>>() {}.type
        result.success(gson.fromJson<Map<String, Any>>(json, type))
    }

    /**
     * Reply path for mission-group successes. After the same JSON round trip, it walks missionList
     * and then each group's mission list. It rewrites each mission's missionLogicalOperatorKind
     * from a name to a number and renames a key in both condition lists, then sends the changed
     * map.
     */
    internal fun handleMissionGroupResult(resultMap: MutableMap<String, Any?>, result: Result) {
        val json = gson.toJson(resultMap)
        Logger.info("handleResult $resultMap", tag)
        val type: Type = object : TypeToken<Map<String, Any?>>() {}.type
        val convertMap = gson.fromJson<Map<String, Any?>>(json, type)
        // The casts are unchecked; the in-place edits below rely on the decoded maps being
        // mutable.
        val missionList = convertMap["missionList"] as? List<MutableMap<String, Any?>>
        missionList?.let { list ->
            list.forEach {
                val mission = it["mission"] as? List<MutableMap<String, Any?>>
                mission?.let { ml ->
                    ml.forEach { m ->
                        val missionLogicalKey = "missionLogicalOperatorKind"
                        // SINGLE becomes 0, AND becomes 1, OR becomes 2 and OTHER becomes 3. Any
                        // other value, or a missing one, is left unchanged.
                        when (m[missionLogicalKey] as? String) {
                            "SINGLE" -> {
                                m[missionLogicalKey] = 0
                            }
                            "AND" -> {
                                m[missionLogicalKey] = 1
                            }
                            "OR" -> {
                                m[missionLogicalKey] = 2
                            }
                            "OTHER" -> {
                                m[missionLogicalKey] = 3
                            }
                        }
                        // Both condition lists get the same rename; a missing list is skipped.
                        convertAchievementDetailKey(m, "activationConditionList")
                        convertAchievementDetailKey(m, "achievementConditionList")
                    }
                }
            }
        }
        Logger.info("handleResult convertMap $convertMap thread=${Thread.currentThread().name}", tag)
        result.success(convertMap)
    }

    /**
     * For each map in missionMap[key], moves the value under achievementDetail to
     * missionAchieveDetail. remove returns null when the old key is absent, so
     * missionAchieveDetail is then set to null. Non-map elements and a missing list are skipped.
     */
    private fun convertAchievementDetailKey(missionMap: MutableMap<String, Any?>, key: String) {
        val activationConditionList = missionMap[key] as? List<*>
        activationConditionList?.let { acl ->
            acl.forEach {
                (it as? MutableMap<String, Any?>)?.let { condition ->
                    condition["missionAchieveDetail"] = condition.remove("achievementDetail")
                }
            }
        }
    }

    /**
     * Log tag for every message from the plugin, and for its callbacks, which read it through
     * plugin.tag.
     */
    internal val tag = "dpoint ${DpointMarketingPlugin::class.java.simpleName}"
    /**
     * Type key under which ObjectTypeAdapter is registered.
     */
    private val mapType: Type = object : TypeToken<Map<String, Any?>>() {}.type
    /**
     * The single Gson instance used by every JSON round trip, with ObjectTypeAdapter registered
     * for the Map<String, Any?> type described by mapType.
     */
    private var gson: Gson =
        GsonBuilder()
            .registerTypeAdapter(mapType, ObjectTypeAdapter())
            .create()
}
