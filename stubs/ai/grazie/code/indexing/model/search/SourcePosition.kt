// Stand-in for the AI code index service's model: where a search result stands, a file of the repository and a range of its text.
package ai.grazie.code.indexing.model.search

import kotlinx.serialization.Serializable

@Serializable
data class SourcePosition(val relativePath: String, val startOffset: Int, val endOffset: Int)
