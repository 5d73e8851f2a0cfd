package fleet.protocol.debug

import fleet.util.UID
import kotlinx.serialization.Serializable

/**
 * Wraps a UID so ids of debug sessions stay typed apart from other ids.
 */
@Serializable
data class DebugSessionId(val id: UID)
