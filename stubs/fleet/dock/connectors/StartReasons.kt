// Stand-in for the dock: the key of the workspace's start reason in a coroutine context (absent where the host tells none).
package fleet.dock.connectors

import kotlin.coroutines.CoroutineContext

val startReason: CoroutineContext.Key<ShipStartReasonElement> = object : CoroutineContext.Key<ShipStartReasonElement> {}
