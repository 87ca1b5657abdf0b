package app.collections

/**
 * Thin wrapper around an access-ordered [LinkedHashMap], so that iteration
 * runs from the least to the most recently used entry.
 *
 * @param K the type of key maintained by the cache
 * @param V the type of cached values
 *
 * @param initialCapacity the initial capacity of the cache
 * @param loadFactor the load factor of the underlying map
 */
class LruCache<K : Any, V : Any>(
  initialCapacity: Int,
  loadFactor: Float
) {
  /**
   * True selects access order, so get and put move an entry to the end of iteration.
   */
  private val map = LinkedHashMap<K, V>(initialCapacity, loadFactor, true)

  operator fun get(key: K): V? = map[key]

  /**
   * Live view ordered least to most recently used; calling get while iterating reorders it.
   */
  fun entries(): Set<Map.Entry<K, V>> = map.entries

  fun isEmpty(): Boolean = map.isEmpty()

  fun put(key: K, value: V): V? = map.put(key, value)

  fun remove(key: K): V? = map.remove(key)
}
