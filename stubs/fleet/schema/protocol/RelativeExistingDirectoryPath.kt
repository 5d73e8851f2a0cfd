// Stand-in for the host's config schema protocol: a settings value naming an existing directory relative to the project.
package fleet.schema.protocol

import kotlinx.serialization.Serializable

@Serializable
data class RelativeExistingDirectoryPath(val value: String)
