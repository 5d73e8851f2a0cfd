// Stand-in for the AI code index service's model: a repository that an index holds.
package ai.grazie.code.indexing.model.search

import kotlinx.serialization.Serializable

@Serializable
data class IndexedRepository(val name: String)
