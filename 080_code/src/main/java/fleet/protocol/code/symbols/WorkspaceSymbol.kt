package fleet.protocol.code.symbols

import fleet.api.Location
import fleet.api.codeinsight.ProtocolIcon
import kotlinx.serialization.Serializable

/**
 * A symbol found in the workspace; it is shown by its presentable text, or by its name when there
 * is none.
 */
@Serializable
data class WorkspaceSymbol(val name: String, val presentableText: String?, val icon: ProtocolIcon, val location: Location)
