// Stand-in for the AI code index service's model: the results of a search in a repository, as indexed at a revision by an index.
package ai.grazie.code.indexing.model.search

import ai.grazie.code.indexing.model.IndexDescriptor
import kotlinx.serialization.Serializable

@Serializable
data class SearchResponse(val revision: String, val res: List<SearchResultWithType>, val indexDescriptor: IndexDescriptor)
