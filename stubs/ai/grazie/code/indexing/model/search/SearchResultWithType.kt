// Stand-in for the AI code index service's model: one search result, its text and where it stands.
package ai.grazie.code.indexing.model.search

import kotlinx.serialization.Serializable

@Serializable
data class SearchResultWithType(val scoredText: ScoredText, val sourcePosition: SourcePosition)
