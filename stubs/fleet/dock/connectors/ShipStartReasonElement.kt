// Stand-in for the dock: the reason the workspace's ship was started, as the coroutine context of its work carries it.
package fleet.dock.connectors

import kotlin.coroutines.AbstractCoroutineContextElement

class ShipStartReasonElement(val value: LocalWorkspaceParams.ShipStartReason) : AbstractCoroutineContextElement(startReason)
