/*
 * Holds one shared key set that starts empty and is exposed as a read-only Set.
 */
package prefs

object RegisteredKeys {
    val keys: Set<String> = mutableSetOf<String>()
}
