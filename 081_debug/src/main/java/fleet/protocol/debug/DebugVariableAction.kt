package fleet.protocol.debug

import fleet.api.Location
import kotlinx.serialization.Serializable

/**
 * What activating a variable does: navigate to the location its value comes from.
 */
@Serializable
sealed interface DebugVariableAction {
  @Serializable
  data class Navigate(val location: Location) : DebugVariableAction
}
