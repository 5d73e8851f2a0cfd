// Stand-in for the host's ship supervisor API: the scope a ship is launched in, on a supervised host; it keeps whether the ship can be reached now.
package fleet.supervisor.api

import fleet.dock.connectors.ShipAvailability
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

class LaunchShipScope(override val coroutineContext: CoroutineContext) : CoroutineScope {
  /** What the supervisor said last of the ship's availability; null before it says anything. */
  val availability: MutableStateFlow<ShipAvailability?> = MutableStateFlow(null)

  fun shipAvailability(availability: ShipAvailability) {
    this.availability.value = availability
  }
}
