package util.pool

/** A pool of reusable instances of a type. */
interface Pool<T : Any> {
    /**
     * @return An instance from the pool if such, null otherwise.
     */
    fun acquire(): T?

    /**
     * Release an instance to the pool.
     *
     * @param instance The instance to release.
     * @return Whether the instance was put in the pool.
     * @throws IllegalStateException If the instance is already in the pool.
     */
    fun release(instance: T): Boolean
}
