// Stand-in for the host's goto panel: one place a search service found, a file below the root and the lines of the match.
package fleet.frontend.ui.gotoPanel

import kotlinx.serialization.Serializable

@Serializable
data class SearchResultItem(val path: String, val startLine: Int = 0, val endLine: Int = 0)
