// Stand-in for the AI code index service's model: a repository indexed at a revision.
package ai.grazie.code.indexing.model.snapshot

import kotlinx.serialization.Serializable

@Serializable
data class Snapshot(val repo: String, val revision: String)
