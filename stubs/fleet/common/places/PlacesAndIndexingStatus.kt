// Stand-in for the host's places: the places a search finds, and whether a service that answers it indexes.
package fleet.common.places

import kotlinx.coroutines.flow.Flow

data class PlacesAndIndexingStatus<T>(val places: Flow<T>, val hasIndexing: Boolean)
