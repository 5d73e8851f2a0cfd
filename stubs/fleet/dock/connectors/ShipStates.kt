// Stand-in for the dock's connectors: reading the JSON state a dock keeps for a ship.
package fleet.dock.connectors

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonPrimitive

/** Whether the ship was started for this client (it hosts the workspace), as its state says. */
val JsonObject.isHosted: Boolean get() = this["isHosted"]?.jsonPrimitive?.booleanOrNull == true
