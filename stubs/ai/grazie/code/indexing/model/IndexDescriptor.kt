// Stand-in for the AI code index service's model: an index, what it holds and its name.
package ai.grazie.code.indexing.model

import kotlinx.serialization.Serializable

@Serializable
data class IndexDescriptor(val scope: IndexScope, val alias: IndexAlias)
