package fleet.protocol.debug

import fleet.util.UID
import kotlinx.serialization.Serializable

/**
 * Wraps a UID so ids of breakpoints stay typed apart from other ids.
 */
@Serializable
data class DebugBreakpointId(val id: UID)
