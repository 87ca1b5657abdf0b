/*
 * Caps a string at toLength characters, 999 by default; shorter strings are returned unchanged.
 */
package app.log

fun String.truncate(toLength: Int = 999): String {
    var value = this
    if (value.length > toLength) {
        value = value.substring(0, toLength)
    }
    return value
}
