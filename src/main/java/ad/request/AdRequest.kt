/*
 * Builds the JSON body of an ad request. The constructor keeps placement and delivery fields
 * itself and groups the device, app and user values into three private nested holders, each with
 * its own toJson. toJson hands off to buildJson, which writes the top-level keys and embeds the
 * three nested objects. It adds an "stb" array only when ClickUrlSource reports itself enabled. A
 * new JSONObject is built on every call, so repeated calls never share an instance.
 */
package ad.request

import ads.response.ClickUrlSource
import org.json.JSONArray
import org.json.JSONObject

/**
 * 広告リクエスト情報
 */
class AdRequest (
    private val placementId: String,
    private val platforms: List<Int>,
    private val transactionID: String,
    private val bannerSize: String,
    private val deliverySetID: Int?,
    // 端末情報
    networkType: Int,
    osName: String,
    osVersion: String,
    carrierCode: String,
    deviceModel: String,
    // App情報
    sdkVersion: String,
    applicationID: String,
    applicationVersion: String,
    // User情報
    udid: String
    ) {

    // 端末情報
    private val deviceInfo = Device(
        networkType = networkType,
        osName = osName,
        osVersion = osVersion,
        carrierCode = carrierCode,
        deviceModel = deviceModel
    )
    // App情報
    private val appInfo = App(
        sdkVersion = sdkVersion,
        applicationID = applicationID,
        applicationVersion = applicationVersion
    )
    // User情報
    private val userInfo = User(
        udid = udid
    )

    /**
     * JSONに変換して返す
     */
    fun toJson(): JSONObject {
        return buildJson()
    }

    /**
     * JSONを作成して返す
     */
    private fun buildJson(): JSONObject {
        val json = JSONObject()

        json.put("pid", placementId)
        // The list becomes a JSON array in the same order, e.g. [1, 2] is written as "pfs":[1,2].
        json.put("pfs", JSONArray(platforms))
        json.put("transaction_id", transactionID)
        json.put("banner_size", bannerSize)
        // With org.json, putting a null value removes the key, so when deliverySetID is null the
        // output has no "dsid" key at all, not a null entry.
        json.put("dsid", deliverySetID)
        json.put("device", deviceInfo.toJson())
        json.put("app", appInfo.toJson())
        json.put("user", userInfo.toJson())
        // Two separate ClickUrlSource instances are made here, one for the check and one for the
        // entries; when the check is false the "stb" key is simply absent.
        if (ClickUrlSource().isEnabled()) {
            json.put("stb", JSONArray(ClickUrlSource().entries()))
        }
        return json
    }

    /**
     * 端末情報
     */
    private data class Device(
        private val networkType: Int,
        private val osName: String,
        private val osVersion: String,
        private val carrierCode: String,
        private val deviceModel: String
    ) {
        /**
         * JSONに変換して返す
         */
        fun toJson(): JSONObject {
            val json = JSONObject()

            // The short key names are the wire format of the request, so renaming any of them
            // changes what the receiver reads.
            json.put("nwt", networkType)
            json.put("osv", osVersion)
            json.put("os", osName)
            json.put("ccd", carrierCode)
            json.put("dm", deviceModel)
            return json
        }
    }

    /**
     * App情報
     */
    private data class App(
        private val sdkVersion: String,
        private val applicationID: String,
        private val applicationVersion: String
    ) {
        /**
         * JSONに変換して返す
         */
        fun toJson(): JSONObject {
            val json = JSONObject()

            json.put("sdkv", sdkVersion)
            json.put("apid", applicationID)
            json.put("apv", applicationVersion)
            return json
        }
    }

    /**
     * User情報
     */
    private data class User(
        private val udid: String
    ) {
        /**
         * JSONに変換して返す
         */
        fun toJson(): JSONObject {
            val json = JSONObject()

            json.put("udid", udid)
            return json
        }
    }
}
