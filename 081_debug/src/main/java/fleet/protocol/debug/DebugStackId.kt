/*
 * Wraps a UID in a distinct serializable type that identifies a debug stack.
 */
package fleet.protocol.debug

import fleet.util.UID
import kotlinx.serialization.Serializable

@Serializable
data class DebugStackId(val id: UID)
