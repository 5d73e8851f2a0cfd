// Stand-in for the AI code index service's model: what an index of a repository holds.
package ai.grazie.code.indexing.model

import kotlinx.serialization.Serializable

@Serializable
enum class IndexScope { CODE_BLOCKS, FILES }
