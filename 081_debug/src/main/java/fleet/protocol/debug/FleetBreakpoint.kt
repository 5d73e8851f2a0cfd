package fleet.protocol.debug

import kotlinx.serialization.Serializable

/**
 * A breakpoint as the backends receive it; its id ties it to the entity that stores it.
 */
@Serializable
data class FleetBreakpoint(val id: DebugBreakpointId)
