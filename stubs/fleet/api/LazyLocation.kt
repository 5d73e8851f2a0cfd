// Stands in for the host platform's location that its provider resolves only when it is navigated to, named by an id.
package fleet.api

import kotlinx.serialization.Serializable

@Serializable
data class LazyLocation(val id: String) : Location
