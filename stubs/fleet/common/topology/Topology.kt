// Stand-in for the host's topology: listing what the connected hosts offer.
package fleet.common.topology

fun <T> all(key: TopologyKey<T>): List<T> = key.all()
