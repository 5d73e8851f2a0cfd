package fleet.protocol.code.completion

import kotlinx.serialization.Serializable

/**
 * An event of a completion session, sent in CompletionEventChunks.
 */
@Serializable
sealed class CompletionEvent
