/*
 * Names a ship with its version, an optional signature and string metadata.
 */
package fleet.dock.api

data class ShipDescriptor(
  val name: String,
  val version: ShipVersion,
  val signature: ShipSignature?,
  val meta: Map<String, String>,
)
