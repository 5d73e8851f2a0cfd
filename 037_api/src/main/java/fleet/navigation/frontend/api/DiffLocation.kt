/*
 * Serializable value holding a diff's name and both side locations.
 */
package fleet.navigation.frontend.api

import kotlinx.serialization.Serializable

@Serializable
data class DiffLocation(val name: String, val left: DiffSideLocation, val right: DiffSideLocation)
