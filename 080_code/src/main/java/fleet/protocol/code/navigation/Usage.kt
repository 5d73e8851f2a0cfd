/*
 * Serializable value for one usage: location, line number and preview text, with optional icon,
 * line offset, type, filter bits and access.
 */
package fleet.protocol.code.navigation

import fleet.api.Location
import fleet.api.codeinsight.Access
import fleet.api.codeinsight.ProtocolIcon
import fleet.util.BitSet
import kotlinx.serialization.Serializable

/**
 * filterResult is encoded by BitSetSerializer; it and access default to null, so input missing
 * them still decodes.
 */
@Serializable
data class Usage(val location: Location, val line: Long, val icon: ProtocolIcon?, val linePreview: String, val lineStartOffset: Long?, val usageType: String?, @Serializable(with = BitSetSerializer::class) val filterResult: BitSet? = null, val access: Access? = null)
