// Stand-in for the AI code index service's model: the text of a search result and how similar it is to the query.
package ai.grazie.code.indexing.model.search

import kotlinx.serialization.Serializable

@Serializable
data class ScoredText(val text: String, val similarity: Double)
