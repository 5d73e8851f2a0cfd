// Stand-in for the host's open maps: an immutable map with the keys an open map sets added (they win).
package fleet.util.openmap

@Suppress("UNCHECKED_CAST")
operator fun <Domain, V : Any> BoundedOpenMap<Domain, V>.plus(other: OpenMap<Domain>): BoundedOpenMap<Domain, V> =
  other.map.entries.fold(this) { acc, (key, value) -> acc.assoc(key as Key<V, Domain>, value as V) }
