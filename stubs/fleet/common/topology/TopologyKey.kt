// Stand-in for the host's topology: a kind of thing the connected hosts offer, each kind listable.
package fleet.common.topology

interface TopologyKey<T> {
  fun all(): List<T>
}
