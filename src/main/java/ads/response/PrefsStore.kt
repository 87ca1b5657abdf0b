/*
 * Wraps one private SharedPreferences file for string values, and init must run first because
 * putString and getString read lateinit fields that throw until it does.
 */
package ads.response

import android.content.Context
import android.content.SharedPreferences

object PrefsStore {
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var editor: SharedPreferences.Editor

    fun init(context: Context) {
        sharedPreferences = context.getSharedPreferences("sydador_sdk", Context.MODE_PRIVATE)
        editor = sharedPreferences.edit()
    }

    fun putString(
        key: String,
        value: String
    ) {
        editor.putString(key, value)
        editor.apply()
    }

    fun getString(
        key: String,
        defaultValue: String
    ): String = sharedPreferences.getString(key, defaultValue) ?: ""
}
