// Stand-in for the host's config schema protocol: a settings value naming an existing file by its absolute path.
package fleet.schema.protocol

import kotlinx.serialization.Serializable

@Serializable
data class AbsoluteExistingFilePath(val path: String)
