package app.store

/** Mutable map of extras keyed by [Key2]. */
internal abstract class ContextStore {

  /**
   * Always null, even after entries are added to this shared object.
   */
  interface Key2<T>

  val entries: MutableMap<Key2<*>, Any?> = mutableMapOf()

  abstract operator fun <T> get(key: Key2<T>): T?

  object Empty : ContextStore() {

    override operator fun <T> get(key: Key2<T>): T? = null
  }
}
