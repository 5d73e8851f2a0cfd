// Stand-in for the AI cloud client library: the context a code completion request carries, item by item.
package ai.grazie.model.jet

import kotlinx.serialization.Serializable

@Serializable
data class Context(val items: List<ContextItem>)
