/*
 * Turns map-based requests into MarketingManager calls and turns their callbacks into result maps
 * delivered on the main thread. getAllStampInfo and getStampReward read typed values from the
 * incoming map and call the manager set through setCallback; if none is set, they reply at once
 * with an error map. A success is built by writing the SDK models into a JsonObject and reading it
 * back as a Map with a Gson whose number strategy is NumberAdapter. An error turns the error code
 * into a small integer. Every reply passes through dispatchResult.
 */
package app.weldetor

import android.os.Handler
import android.os.Looper
import app.log.Logger
import app.mission.MarketingManager
import app.request.StampInfoParameter2
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.ToNumberStrategy
import com.google.gson.stream.JsonReader
import com.ixvano.android.marketingsdk.enumerate.RequestType
import com.ixvano.android.marketingsdk.json.model.MissionStampCardsAcceptModel
import com.ixvano.android.marketingsdk.json.model.StampCardsAcceptModel
import com.ixvano.android.marketingsdk.json.model.StampRewardAcceptModel
import java.lang.reflect.Type

class WeldeTorHandler {
    /**
     * Must be set before a request; while it is null, each request answers with error code 6.
     */
    private var callback: MarketingManager? = null
    /**
     * Bound to the main looper, so posted listeners run on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Gson applies this when a number is read into an untyped target such as the values of
     * MapTypeToken. Text without a dot becomes an Int only when it lies strictly inside the Int
     * range, so "2147483647" comes back as a Long. Text with a dot is returned as Float or Double.
     */
    class NumberAdapter : ToNumberStrategy {
        override fun readNumber(readIn: JsonReader): Number {
            val readString = readIn.nextString()
            // An empty numeric text is treated as 0.
            if (readString.isNullOrEmpty()) {
                return 0
            }
            if (!readString.contains('.')) {
                val numLong = readString.toLong()
                if (numLong > Int.MIN_VALUE && numLong < Int.MAX_VALUE) {
                    return readString.toInt()
                }
                return numLong
            }

            val numDouble = readString.toDouble()

            val absNum = if (numDouble < 0) {
                kotlin.math.abs(numDouble)
            } else numDouble
            // Zero, magnitudes at or beyond the Float limits and values with more digits than a
            // Float keeps stay Double: "1.5" gives Float 1.5f, "0.0" and "1e40" give Double.
            if (absNum > Float.MIN_VALUE && absNum < Float.MAX_VALUE) {
                val numFloat = readString.toFloat()
                // Keeps the Float only if its shortest decimal form reads back as the same Double:
                // "0.1" stays 0.1f, but "0.123456789" prints as 0.12345679 as a Float and so is
                // returned as Double.
                if (numFloat.toString().toDouble() == numDouble) {
                    return numFloat
                }
            }
            return numDouble
        }
    }

    /**
     * The subclass captures the generic type Map<String, Any>, so fromJson builds a map whose
     * values are untyped and go through NumberAdapter.
     */
    class MapTypeToken : com.google.gson.reflect.TypeToken<Map<String, Any>>()

    fun setCallback(callback: MarketingManager?) {
        this.callback = callback
    }

    /**
     * Called on the main thread, the listener runs before this returns; called from any other
     * thread, it runs later through mainHandler.
     */
    fun dispatchResult(map: Map<String, Any?>, listener: (Map<String, Any?>) -> Unit) {
        Logger.info("map:$map", TAG)
        if (Looper.getMainLooper().isCurrentThread) {
            listener(map)
        } else {
            mainHandler.post {
                listener(map)
            }
        }
    }

    fun getAllStampInfo(paramMap: Map<String, Any?>, listener: (Map<String, Any?>) -> Unit) {

        // These casts throw ClassCastException if a key holds a non-String value; a missing key
        // gives null.
        val serviceId = paramMap["serviceId"] as String?
        val cid = paramMap["cid"] as String?
        val mediaId = paramMap["mediaId"] as String?

        val weldeTorIds = parseWeldeTorIds(paramMap)

        // Null when the key is missing, is not a list, is empty or holds no maps; members are
        // treated the same way.
        val stampCards = extractStampCards(paramMap)
        val members = extractMembers(paramMap)

        // Hard cast: a missing or non-Int requestType throws before any request is made.
        val requestType = paramMap["requestType"] as Int

        // A missing or non-Boolean flag counts as false.
        val earnRewardReturnFlg = paramMap["earnRewardReturnFlg"] as? Boolean ?: false

        Logger.info("market request getAllStampInfo", TAG)

        if (callback != null) {
            // The !! throws NullPointerException if valueOf returns null for this code.
            val requestTypeEnum = RequestType.valueOf(requestType)!!
            callback?.requestAllStampInfo(serviceId, cid, mediaId,
                earnRewardReturnFlg,
                weldeTorIds, stampCards, members, requestTypeEnum,
                object : MarketingManager.AllStampCardsCallback {

                    private fun buildStampMissionJson(model: MissionStampCardsAcceptModel, jsonObj: JsonObject, gson: Gson) {
                        jsonObj.add("stampMissions", gson.toJsonTree(model.missionStampCards))
                    }

                    override fun onSuccess(missionStampCardsAcceptModel: MissionStampCardsAcceptModel) {
                        Logger.info("market getAllStampInfo onSuccess", getTag())
                        // The result holds isSuccess true plus stampMissions, converted from the
                        // model's missionStampCards.
                        val map = successMapOf { jsonObj, gson -> buildStampMissionJson(missionStampCardsAcceptModel,jsonObj,gson) }
                        (map["stampMissions"] as? List<*>)?.takeIf { it.isNotEmpty() }?.let { renameAchievementDetail(it) }
                        // The rename above changes the nested maps in place, so it must finish
                        // before the map is handed to the listener.
                        dispatchResult(map, listener)
                    }

                    override fun onError(errorCode: String, errorStatus: String, missionStampCardsAcceptModel: MissionStampCardsAcceptModel) {
                        Logger.error("market getAllStampInfo onError errorCode : $errorCode errorStatus : $errorStatus", getTag())
                        // Only errorCode shapes the reply; errorStatus and the model are only
                        // logged or ignored.
                        dispatchResult(errorMapOf(errorCode), listener)
                    }

                })
        } else {
            // "error other" is not in the code table, so it becomes error code 6.
            dispatchResult(buildErrorMap("error other"), listener)
        }
    }

    /**
     * isSuccess is added before the caller's fields. The fromJson round trip then turns the JSON
     * tree into mutable maps and lists, with numbers narrowed by NumberAdapter.
     */
    private fun buildSuccessMap(function: (JsonObject, Gson) -> Unit): MutableMap<String, Any?> {
        val jsonObj = JsonObject()
        val gson = createGson()
        jsonObj.addProperty("isSuccess", true)
        function(jsonObj,gson)
        val type: Type = MapTypeToken().type
        return gson.fromJson(jsonObj, type)
    }

    /**
     * Non-String entries are dropped. A missing key gives null, but an empty list gives an empty
     * ArrayList rather than null.
     */
    private fun parseWeldeTorIds(map: Map<String,Any?>) = (map["weldeTorIds"] as? List<*>)?.let { list ->
        ArrayList<String>().apply {
            list.forEach { it ->
                if (it is String) {
                    add(it)
                }
            }
        }
    }

    private fun extractStampCards(map: Map<String,Any?>) = (map["stampCards"] as? List<*>)?.let { parseMediaContents(it) }

    private fun extractMembers(map: Map<String,Any?>) = (map["members"] as? List<*>).orEmpty().let { parseMembers(it) }

    /**
     * The list is created only when the first map entry is met, so input whose entries are all
     * non-maps, such as [1, "x"], gives null. Each field that is not a String becomes null.
     */
    private fun parseMembers(entries: List<*>) = entries.takeIf { it.isNotEmpty() }?.let {
        var members: ArrayList<StampInfoParameter2.Member>? = null
        it.forEach { entry ->
            (entry as? Map<String, Any?>)?.let { map ->
                (members ?: ArrayList<StampInfoParameter2.Member>().also { members = it }).add(
                    StampInfoParameter2.Member(
                        map["memberId"] as? String,
                        map["childId"] as? String,
                        map["customerCd"] as? String,
                        map["storeCd"] as? String
                    )
                )
            }
        }
        members
    }

    /**
     * Same lazy rule as parseMembers: non-map entries are skipped, and no maps at all gives null.
     */
    private fun parseMediaContents(entries: List<*>) = entries.takeIf { it.isNotEmpty() }?.let {
        var stampCards: ArrayList<StampInfoParameter2.WeldeTor>? = null
        it.forEach { entry ->
            (entry as? Map<String, Any?>)?.let { map ->
                (stampCards ?: ArrayList<StampInfoParameter2.WeldeTor>().also { stampCards = it }).add(
                    StampInfoParameter2.WeldeTor(
                        map["mediaId"] as? String,
                        map["serviceId"] as? String,
                        map["contentId"] as? String
                    )
                )
            }
        }
        stampCards
    }

    /**
     * Used by StampRewardCallback, which as a nested class can reach these private helpers through
     * its handler reference.
     */
    private fun errorMapOf(errorCode: String): Map<String, Any?> = buildErrorMap(errorCode)

    private fun successMapOf(function: (JsonObject, Gson) -> Unit): Map<String, Any?> = buildSuccessMap(function)

    private fun buildErrorMap(errorCode: String): MutableMap<String, Any?> {
        val map = mutableMapOf<String, Any?>()
        // ERMD08001 to ERMD08007 become 1 to 7. Any other code also becomes 6, so an unknown code
        // cannot be told apart from ERMD08006.
        val errorCodeInt = when (errorCode) {
            "ERMD08001" -> 1
            "ERMD08002" -> 2
            "ERMD08003" -> 3
            "ERMD08004" -> 4
            "ERMD08005" -> 5
            "ERMD08006" -> 6
            "ERMD08007" -> 7
            else -> 6
        }

        map["isSuccess"] = false
        // The integer code is nested under error as errCode.
        map["error"] = mapOf("errCode" to errorCodeInt)
        return map
    }

    /**
     * For each mission, moves achievementDetail to missionAchieveDetail in every condition of
     * achievementConditionList. If a condition has no achievementDetail, missionAchieveDetail is
     * set to null. The hard casts throw if a mission or condition is not a map.
     */
    private fun renameAchievementDetail(value: List<*>) {
        value.forEach {
            (it as MutableMap<String,Any?>).get("achievementConditionList")?.let { conditionList ->
                (conditionList as? List<*>)?.forEach { condition ->
                    (condition as MutableMap<String, Any?>).let { map ->
                        map["missionAchieveDetail"] = map.remove("achievementDetail")
                    }
                }
            }
        }
    }

    /**
     * A new Gson with NumberAdapter is built for each success map.
     */
    private fun createGson(): Gson {
        val builder = GsonBuilder()
        builder.setObjectToNumberStrategy(NumberAdapter())
        return builder.create()
    }

    fun getStampReward(paramMap: Map<String, Any?>, listener: (Map<String, Any?>) -> Unit) {

        // Missing or mistyped values fall back to "", 0 and 0.
        val weldeTorId = (paramMap["weldeTorId"] as? String) ?: ""
        val rewardType = (paramMap["rewardType"] as? Int) ?: 0
        val midRewardNum = (paramMap["midRewardNum"] as? Int) ?: 0

        Logger.info("market request getStampReward", TAG)

        if (callback != null) {
            // The callback object is the first argument, ahead of the reward parameters.
            callback?.getStampReward(StampRewardCallback(weldeTorId, this, listener), weldeTorId, rewardType, midRewardNum)
        } else {
            dispatchResult(buildErrorMap("error other"), listener)
        }
    }

    /**
     * Keeps weldeTorId for logging and the handler for reaching its map builders and
     * dispatchResult.
     */
    class StampRewardCallback(private val weldeTorId: String, private val weldeTorHandler : WeldeTorHandler, private val listener: (Map<String, Any?>) -> Unit) : MarketingManager.StampRewardCallback {

        private fun buildRewardJson(stampCardsAcceptModel: StampCardsAcceptModel, model: StampRewardAcceptModel, jsonObj: JsonObject, gson: Gson) {
            // The success map carries both stampCards from the cards model and the whole reward
            // model under stampReward.
            jsonObj.add("stampCards", gson.toJsonTree(stampCardsAcceptModel.stampCards))
            jsonObj.add("stampReward", gson.toJsonTree(model))
        }

        override fun onSuccess(stampCardsAcceptModel: StampCardsAcceptModel, model: StampRewardAcceptModel) {
            Logger.info("market getStampReward onSuccess missionId : $weldeTorId", getTag())
            weldeTorHandler.dispatchResult(weldeTorHandler.successMapOf { jsonObj, gson -> buildRewardJson(stampCardsAcceptModel,model, jsonObj, gson) }, listener)
        }

        override fun onError(errorCode: String, errorCause: String) {
            Logger.error("market getStampReward onError errorCode : ${errorCode} missionId: $weldeTorId", getTag())
            weldeTorHandler.dispatchResult(weldeTorHandler.errorMapOf(errorCode), listener)
        }

    }


    companion object {
        /**
         * Also shared with the callbacks through getTag, so all log lines share the class-name
         * prefix.
         */
        private val TAG = "sampleapp ${WeldeTorHandler::class.java.simpleName}"
        fun getTag (): String {
            return TAG
        }

    }

}
