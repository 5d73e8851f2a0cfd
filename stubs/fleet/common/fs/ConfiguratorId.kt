// Stand-in for the host's id of a project configurator (fleet.common.fs.ConfiguratorId).
package fleet.common.fs

import kotlinx.serialization.Serializable

@Serializable
data class ConfiguratorId(val id: String)
