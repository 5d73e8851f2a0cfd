// Stand-in for the AI cloud client library: a page of a long list and whether more follows.
package ai.grazie.model.cloud.paging

import kotlinx.serialization.Serializable

@Serializable
data class IterableWithNext<T>(val items: List<T>, val hasNext: Boolean)
