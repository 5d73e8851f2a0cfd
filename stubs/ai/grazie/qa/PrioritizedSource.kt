// Stand-in for the AI cloud client library: a documentation source of the QA search, with its rank in its group.
package ai.grazie.qa

import kotlinx.serialization.Serializable

@Serializable
data class PrioritizedSource(val source: String, val priority: Int)
