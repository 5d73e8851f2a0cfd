/*
 * Serializable wrapper that gives expression identifiers their own type around a UID.
 */
package fleet.protocol.debug

import fleet.util.UID
import kotlinx.serialization.Serializable

@Serializable
data class DebugExpressionId(
    val id: UID
)
