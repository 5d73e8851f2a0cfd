package fleet.protocol.code.navigation

import fleet.api.Location
import fleet.protocol.code.presentation.TargetPresentation
import kotlinx.serialization.Serializable

/**
 * A place to show in a list of places and navigate to.
 */
@Serializable
data class Place(val location: Location, val presentation: TargetPresentation)
