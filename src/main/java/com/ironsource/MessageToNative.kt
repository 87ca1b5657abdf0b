/*
 * Holds one message for the native side, parsed from a JSON string where adId and command are
 * required and params is optional.
 */
package com.ironsource

import org.json.JSONException
import org.json.JSONObject

/**
 * ネイティブ側へのメッセージを表すデータクラス。
 */
data class MessageToNative(
    val adId: String,
    val command: String,
    val params: JSONObject?
) {
    companion object {
        /**
         * JSON 文字列から MessageToNative インスタンスを生成するファクトリメソッド。
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun a(jsonStr: String): MessageToNative {
            val json = JSONObject(jsonStr)
            val adId = json.getString("adId")
            val command = json.getString("command")
            // A missing or non-object params gives null, while a missing adId or command throws
            // JSONException.
            val params = json.optJSONObject("params")
            return MessageToNative(adId, command, params)
        }
    }
}
