package util

import android.util.Log
import java.util.Arrays

internal object ObjectUtils {
    /**
     * Compares two objects recursively to determine if they are deeply equal.
     * - Can handle arrays, lists, and maps with deep comparison.
     * - Uses standard equality for other object types.
     */
    fun deepEquals(a: Any?, b: Any?): Boolean {
        // Primitive arrays are compared by content with Arrays.equals. Arrays of two different
        // element types, or of Float, Short, Char or Boolean, fall through to the final branch and
        // match only when they are the same object.
        return when {
            a is ByteArray && b is ByteArray -> Arrays.equals(a, b)
            a is IntArray && b is IntArray -> Arrays.equals(a, b)
            a is LongArray && b is LongArray -> Arrays.equals(a, b)
            a is DoubleArray && b is DoubleArray -> Arrays.equals(a, b)
            a is Array<*> && b is Array<*> -> {
                if (a.size != b.size) return false
                a.indices.all { deepEquals(a[it], b[it]) }
            }
            a is List<*> && b is List<*> -> {
                if (a.size != b.size) return false
                a.indices.all { deepEquals(a[it], b[it]) }
            }
            a is Map<*, *> && b is Map<*, *> -> {
                if (a.size != b.size) return false
                // containsKey separates a missing key from a key mapped to null. Keys are matched
                // with the map's own equality; only the values are compared deeply.
                a.entries.all { (key, value) -> b.containsKey(key) && deepEquals(value, b[key]) }
            }
            else -> a == b
        }
    }

    /**
     * Converts an exception into a list containing the exception's type, message, and additional details.
     * If the exception is an [ExceptionInfo], its specific details are used.
     * Otherwise, a generic representation of the exception is created.
     */
    fun exceptionDetails(exception: Throwable): List<Any?> {
        return when (exception) {
            is ExceptionInfo -> listOf(
                exception.code,
                exception.message,
                exception.details
            )
            else -> {
                val cause = exception.cause
                // Includes the whole stack trace, so the third element can be long.
                val stacktrace = Log.getStackTraceString(exception)
                listOf(
                    exception.javaClass.simpleName,
                    exception.toString(),
                    "Cause: $cause, Stacktrace: $stacktrace"
                )
            }
        }
    }

    /**
     * Converts a single object into a list containing that object.
     */
    fun toList(result: Any?): List<Any?> = listOf(result)
}
