package fleet.protocol.debug

import fleet.util.UID
import kotlinx.serialization.Serializable

/**
 * Wraps a UID so ids of variables stay typed apart from other ids.
 */
@Serializable
data class DebugVariableId(val id: UID)
