package fleet.dock.api

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.json.JsonObject
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

/**
 * The ships the dock launched lately, by id, each with the state it keeps for the ship.
 */
class RecentShips : AbstractCoroutineContextElement(RecentShips) {
  val state: MutableStateFlow<Map<ShipId, Entry>> = MutableStateFlow(emptyMap())

  /** shipState is the JSON the dock keeps for the ship, for example its `workspaceId`. */
  data class Entry(val shipState: JsonObject)

  companion object : CoroutineContext.Key<RecentShips> {
    /** The local dock's recent ships. */
    val local: RecentShips = RecentShips()

    /** The recent ships put on the context, else the local dock's. */
    suspend fun fromContext(): RecentShips = coroutineContext[RecentShips] ?: local
  }
}
