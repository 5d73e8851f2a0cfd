// Stand-in for the AI cloud client library: makes the caches the context strategies share.
package ai.grazie.utils.cache

object Caching {
  /** A cache of at most [maxSize] entries, each kept [expireAfterMillis] ms. */
  fun <K, V> suspendable(maxSize: Int, expireAfterMillis: Long): SuspendableCache<K, V> = object : SuspendableCache<K, V> {}
}
