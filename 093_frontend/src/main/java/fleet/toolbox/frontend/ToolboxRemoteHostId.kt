/*
 * Serializable identity of a remote Toolbox host; two ids are equal exactly when their hostnames
 * match.
 */
package fleet.toolbox.frontend

import kotlinx.serialization.Serializable

@Serializable
data class ToolboxRemoteHostId(val hostname: String)
