/*
 * Wraps a list of Usage values in one serializable data object.
 */
package fleet.protocol.code.navigation

import kotlinx.serialization.Serializable

@Serializable
data class UsageChunk(val usages: List<Usage>)
