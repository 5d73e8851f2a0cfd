// Stand-in for the AI cloud client library: the page of a long list that a request asks for.
package ai.grazie.model.cloud.paging

import kotlinx.serialization.Serializable

@Serializable
data class IterablePage<T>(val items: List<T>, val offset: Int = 0, val limit: Int = items.size)
