/*
 * Stand-in for the Ogury core (com.ogury.core.internal; not served by Maven Central). Only the member
 * OguryTokenProvider calls.
 */
package com.ogury.core.internal

import android.content.Context
import android.preference.PreferenceManager

/**
 * Ogury core access.
 */
object InternalCore {
    /**
     * A token by name. "consent_token" is the IAB TCF consent string the app's CMP stored under IABTCF_TCString
     * in the default shared preferences; null when none is stored.
     */
    @JvmStatic
    fun getToken(context: Context, name: String): String? {
        @Suppress("DEPRECATION")
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        return if (name == "consent_token") prefs.getString("IABTCF_TCString", null) else prefs.getString(name, null)
    }
}
