// Stand-in for the AI code index service's model: the name an index is known by.
package ai.grazie.code.indexing.model

import kotlinx.serialization.Serializable

@Serializable
data class IndexAlias(val name: String)
