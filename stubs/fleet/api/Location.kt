// Stands in for the host platform's location of something to show or navigate to (a file, a position in it, ...).
package fleet.api

import kotlinx.serialization.Serializable

@Serializable
sealed interface Location {
  @Serializable
  data object Unknown : Location
}
