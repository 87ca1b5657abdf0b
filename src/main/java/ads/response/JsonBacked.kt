/*
 * Base for models read from a JSONObject: implementers supply json and parse(), and the default
 * helpers read strings, integers, string lists, string maps, nested objects and object arrays from
 * it. A nested model is made by init from the child object, then set up by block, then parsed, so
 * parse sees whatever block configured. Each helper runs inside runCatching. A missing key, a
 * wrong type or a failing child parse therefore all yield null instead of an exception.
 */
package ads.response

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

// The field helpers return null when the key is missing or its value cannot be read.
internal interface JsonBacked<T> {
    val json: JSONObject

    /**
     * When called through parseObject or parseList, a thrown JsonModelException becomes a null
     * result.
     */
    @Throws(JsonModelException::class)
    fun parse(): T

    fun <R, P : JsonBacked<R>> parseObject(
        key: String,
        init: (JSONObject) -> P,
        block: P.() -> Unit
    ): R?
        = runCatching {
            val jsonObject = json.getJSONObject(key)
            val item = init(jsonObject)
            block(item)
            item.parse()
        }.getOrNull()

    fun getInteger(key: String): Int? = runCatching {
        json.getInt(key)
    }.getOrNull()

    fun <R, P : JsonBacked<R>> parseList(
        key: String,
        init: (JSONObject) -> P,
        block: P.() -> Unit
    ): List<R>?
        = runCatching {
            // If one element fails, the whole list is null rather than shorter.
            val jsonArray = json.getJSONArray(key)
            JsonListParser(jsonArray, init).parseAll(block)
        }.getOrNull()

    fun getString(key: String): String? = runCatching {
        json.getString(key)
    }.getOrNull()

    fun getStringList(key: String): List<String>? =
        runCatching {
            val jsonArray = json.getJSONArray(key)
            val list = arrayListOf<String>()
            for (i in 0 until jsonArray.length()) {
                val element = jsonArray.getString(i)
                list.add(element)
            }
            list
        }.getOrNull()

    fun getStringMap(key: String): Map<String, String>? =
        runCatching {
            val jsonObject = json.getJSONObject(key)
            // linkedMapOf keeps entries in the order keys() yields them.
            val map = linkedMapOf<String, String>()
            for (k in jsonObject.keys()) {
                map[k] = jsonObject.getString(k)
            }
            map
        }.getOrNull()

    private class JsonListParser<R, P : JsonBacked<R>>(private val jsonArray: JSONArray, private val init: (JSONObject) -> P) {
        @Throws(JSONException::class)
        fun parseAll(block: (P)->Unit): List<R> {
            val list = arrayListOf<R>()
            for (i in 0 until jsonArray.length()) {
                // A non-object element throws JSONException here, which the caller's runCatching
                // turns into null.
                val jsonObject = jsonArray.getJSONObject(i)
                val element = init(jsonObject)
                block(element)
                list.add(element.parse())
            }
            return list
        }
    }

    class JsonModelException : java.lang.RuntimeException()
}
