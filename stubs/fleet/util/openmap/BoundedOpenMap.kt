// Stand-in for the host's immutable map of typed keys for one domain (fleet.util.openmap.BoundedOpenMap).
package fleet.util.openmap

class BoundedOpenMap<Domain, V : Any> private constructor(private val map: Map<Key<*, *>, V>) {
  @Suppress("UNCHECKED_CAST")
  operator fun <T : V> get(key: Key<T, Domain>): T? = map[key] as T?

  fun <T : V> assoc(key: Key<T, Domain>, value: T): BoundedOpenMap<Domain, V> = BoundedOpenMap(map + (key to value))

  /** This map without [key]. */
  fun dissoc(key: Key<*, *>): BoundedOpenMap<Domain, V> = BoundedOpenMap(map - key)

  override fun equals(other: Any?): Boolean = other is BoundedOpenMap<*, *> && other.map == map
  override fun hashCode(): Int = map.hashCode()

  companion object {
    fun <Domain, V : Any> empty(): BoundedOpenMap<Domain, V> = BoundedOpenMap(emptyMap())
  }
}
