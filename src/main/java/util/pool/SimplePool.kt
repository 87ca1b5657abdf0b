package util.pool

/**
 * Simple (non-synchronized) pool of objects.
 *
 * @param T The pooled type.
 */
open class SimplePool<T : Any>
/**
 * Creates a new instance.
 *
 * @param maxPoolSize The max pool size.
 *
 * @throws IllegalArgumentException If the max pool size is less than or equal to zero.
 */(maxPoolSize: Int) : Pool<T> {
    init {
        require(maxPoolSize > 0) { "The max pool size must be > 0" }
    }

    private val items = arrayOfNulls<Any>(maxPoolSize)

    private var size: Int = 0

    override fun acquire(): T? {
        if (size > 0) {
            val lastPooledIndex = size - 1
            // The unchecked cast holds because only release, which takes T, writes into items.
            val instance = items[lastPooledIndex] as T
            // Clear the slot so the pool keeps no reference to an instance it has handed out.
            items[lastPooledIndex] = null
            size--
            return instance
        }
        return null
    }

    override fun release(instance: T): Boolean {
        // Identity scan over the occupied slots, costing O(size) on each release.
        check(!isInPool(instance)) { "Already in the pool!" }
        if (size < items.size) {
            items[size] = instance
            size++
            return true
        }
        // The pool is full, so the instance is not kept and the caller sees false.
        return false
    }

    private fun isInPool(instance: T): Boolean {
        for (i in 0..<size) {
            if (items[i] === instance) {
                return true
            }
        }
        return false
    }
}
