package util.pool

/**
 * Synchronized pool of objects.
 *
 * @see Pool
 *
 * @param T The pooled type.
 */
open class SynchronizedPool<T : Any>
/**
 * Creates a new instance.
 *
 * @param maxPoolSize The max pool size.
 *
 * @throws IllegalArgumentException If the max pool size is less than or equal to zero.
 */(maxPoolSize: Int) : SimplePool<T>(maxPoolSize) {
    /**
     * A private lock means outside code locking on the pool cannot block these calls.
     */
    private val lock = Any()

    override fun acquire(): T? {
        synchronized(lock) {
            return super.acquire()
        }
    }

    override fun release(instance: T): Boolean {
        synchronized(lock) {
            return super.release(instance)
        }
    }
}
