// Stand-in for the host's map of typed keys for one domain (fleet.util.openmap.OpenMap), built by setting its keys.
package fleet.util.openmap

class OpenMap<Domain>(internal val map: Map<Key<*, *>, Any>) {
  @Suppress("UNCHECKED_CAST")
  operator fun <T : Any> get(key: Key<T, Domain>): T? = map[key] as T?

  class Builder<Domain> {
    internal val map = HashMap<Key<*, *>, Any>()

    operator fun <T : Any> set(key: Key<T, Domain>, value: T) {
      map[key] = value
    }
  }
}

fun <Domain> OpenMap(build: OpenMap.Builder<Domain>.() -> Unit): OpenMap<Domain> = OpenMap(OpenMap.Builder<Domain>().apply(build).map.toMap())
