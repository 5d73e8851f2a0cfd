/*
 * Wraps a UID as a serializable identifier for a debugger suspension.
 */
package fleet.protocol.debug

import fleet.util.UID

import kotlinx.serialization.Serializable

@Serializable
data class DebugSuspensionId(val id: UID)
