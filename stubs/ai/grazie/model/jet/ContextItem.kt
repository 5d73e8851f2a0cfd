// Stand-in for the AI cloud client library: one piece of context of a code completion request.
package ai.grazie.model.jet

import kotlinx.serialization.Serializable

@Serializable
data class ContextItem(val content: String)
