package fleet.common.code.formatter

import kotlinx.serialization.Serializable

/**
 * A path to a tool's executable that the user set.
 */
@Serializable
data class ExternalReformatToolLocation(val path: String)
