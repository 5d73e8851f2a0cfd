/*
 * Serializable wrapper that gives a debugger its identifier as a typed string.
 */
package fleet.protocol.debug

import kotlinx.serialization.Serializable

@Serializable
data class DebuggerId(val id: String)
