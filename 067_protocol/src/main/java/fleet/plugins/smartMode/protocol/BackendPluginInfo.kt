package fleet.plugins.smartMode.protocol

import kotlinx.serialization.Serializable

/**
 * One plugin installed in a backend.
 */
@Serializable
data class BackendPluginInfo(val id: String, val name: String, val enabled: Boolean)
