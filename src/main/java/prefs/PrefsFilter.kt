/*
 * Reads every stored preference and keeps only the entries whose key is in keySet, or all of them
 * when keySet is null. Each Set value is turned into a new set with toSet.
 */
package prefs

import android.content.SharedPreferences

/**
 * keySet に含まれるキーのデータのみ返す（keySet が null の場合は全件）。
 */
internal class PrefsFilter(
    private val prefs: SharedPreferences,
    private val keySet: Set<String>?,
) {
    /**
     * This is a getter, so each read calls prefs.all again and reflects the current stored data.
     */
    val filteredPrefs: Map<String, Any?>
        get() {
            val data = prefs.all

            val filtered = data.filter { (key, _) ->
                keySet?.contains(key) ?: true
            }

            return filtered.mapValues { (_, value) ->
                when (value) {
                    is Set<*> -> {
                        value.toSet()
                    }
                    else -> {
                        value
                    }
                }
            }
        }
}
