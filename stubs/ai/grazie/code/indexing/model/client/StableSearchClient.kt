// Stand-in for the AI code index service's client: searching a repository for a query.
package ai.grazie.code.indexing.model.client

import ai.grazie.code.indexing.model.search.SearchResponse

interface StableSearchClient {
  suspend fun search(query: String, repoId: String, maxMatches: Int, minScore: Double): SearchResponse
}
