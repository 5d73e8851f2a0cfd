// Stand-in for the dock's helpers on a launch's transient parameters (fleet.dock.connectors).
package fleet.dock.connectors

import fleet.dock.api.TransientShipParameters

fun TransientShipParameters.Companion.empty(): TransientShipParameters = TransientShipParameters(emptyMap())

/** A null id leaves the parameters as they are, so a new window is opened. */
fun TransientShipParameters.withWindowIdToReuse(windowId: Long?): TransientShipParameters =
  if (windowId == null) this else copy(parameters = parameters + ("windowIdToReuse" to windowId))
