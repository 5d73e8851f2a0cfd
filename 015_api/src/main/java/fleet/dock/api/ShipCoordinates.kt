/*
 * Locates a ship artifact either remotely, by url plus hash, or locally, by path; both forms carry
 * string metadata.
 */
package fleet.dock.api

sealed interface ShipCoordinates {
  val meta: Map<String, String>

  data class Remote(val url: String, val hash: String, override val meta: Map<String, String> = emptyMap()) : ShipCoordinates
  data class Local(val path: String, override val meta: Map<String, String> = emptyMap()) : ShipCoordinates
}
