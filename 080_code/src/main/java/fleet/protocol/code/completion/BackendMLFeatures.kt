/*
 * Serializable record of two boolean flags, definedInSameModule and sdkOrLibrary, plus a
 * ProtocolPath held in containedInFile.
 */
package fleet.protocol.code.completion

import fleet.api.ProtocolPath
import kotlinx.serialization.Serializable

@Serializable
data class BackendMLFeatures(val definedInSameModule: Boolean,
                             val sdkOrLibrary: Boolean,
                             val containedInFile: ProtocolPath)
