/*
 * Wraps a list of completion events as one serializable unit.
 */
package fleet.protocol.code.completion

import kotlinx.serialization.Serializable

@Serializable
data class CompletionEventChunk(val events: List<CompletionEvent>)
