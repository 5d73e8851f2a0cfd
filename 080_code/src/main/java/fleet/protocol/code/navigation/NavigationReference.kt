package fleet.protocol.code.navigation

import fleet.api.Location
import fleet.api.SourceRange
import kotlinx.serialization.Serializable

/**
 * A reference in the code, such as a hyperlink: the range it covers and where it leads.
 */
@Serializable
data class NavigationReference(val range: SourceRange, val target: Location)
