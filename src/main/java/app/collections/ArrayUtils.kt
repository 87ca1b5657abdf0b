/*
 * Provides shared empty arrays, binary search over the first size elements of sorted int and long
 * arrays, and sizing helpers that round a requested capacity up to a fixed allocation size.
 */
package app.collections

@JvmField
val EMPTY_INTS = IntArray(0)

@JvmField
val EMPTY_LONGS = LongArray(0)

@JvmField
val EMPTY_OBJECTS = arrayOfNulls<Any>(0)

fun binarySearchInt(
    array: IntArray,
    size: Int,
    value: Int,
): Int {
    var lo = 0
    var hi = size - 1

    while (lo <= hi) {
        val mid = (lo + hi) ushr 1
        val midVal = array[mid]

        if (midVal < value) {
            lo = mid + 1
        } else if (midVal > value) {
            hi = mid - 1
        } else {
            return mid // value found
        }
    }
    // When the value is absent, returns the bitwise complement of the insertion point; for
    // example, searching for 5 in [1,3,7] ends with lo=2 and returns -3.
    return lo.inv() // value not present
}

fun binarySearchLong(
    array: LongArray,
    size: Int,
    value: Long,
): Int {
    var lo = 0
    var hi = size - 1

    while (lo <= hi) {
        val mid = (lo + hi) ushr 1
        val midVal = array[mid]

        if (midVal < value) {
            lo = mid + 1
        } else if (midVal > value) {
            hi = mid - 1
        } else {
            return mid
        }
    }
    return lo.inv()
}

fun equal(
    a: Any?,
    b: Any?,
): Boolean = a == b

fun idealByteArraySize(need: Int): Int {
    for (i in 4..31) {
        // Picks the smallest 2^i minus 12 that fits; for example, need 20 gives 32-12=20, and need
        // 21 gives 64-12=52.
        if (need <= (1 shl i) - 12) {
            return (1 shl i) - 12
        }
    }
    return need
}

fun idealIntArraySize(need: Int): Int = idealByteArraySize(need * 4) / 4

fun idealLongArraySize(need: Int): Int = idealByteArraySize(need * 8) / 8
