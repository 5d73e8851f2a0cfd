package fleet.dock.api

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

/**
 * The scope launched ships run in, so they outlive the coroutine that launched them.
 */
class ShipScope(val coroutineScope: CoroutineScope) : AbstractCoroutineContextElement(ShipScope) {
  companion object : CoroutineContext.Key<ShipScope> {
    /** The local dock's ship scope; one failing ship does not cancel the others. */
    val local: ShipScope by lazy { ShipScope(CoroutineScope(SupervisorJob())) }

    /** The scope put on the context, else the local dock's. */
    suspend fun fromContext(): ShipScope = coroutineContext[ShipScope] ?: local
  }
}
