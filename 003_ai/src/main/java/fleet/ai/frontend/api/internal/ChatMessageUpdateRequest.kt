/*
 * Holds a target message entity together with two strings: new content and a new chunk.
 */
package fleet.ai.frontend.api.internal

data class ChatMessageUpdateRequest(val newContent: String, val newChunk: String, val message: ChatMessageEntity)
