/*
 * Edits a nullable chunk list, treating null as empty and assigning a new list instead of mutating
 * the current one.
 */
package fleet.ai.frontend.api.internal

interface ChatChunkedEntity {

  var chunkedContent: List<ChatMessageChunk>?

  fun addChunk(chunk: ChatMessageChunk) {
    chunkedContent = (chunkedContent ?: emptyList()) + chunk
  }

  fun prependChunk(chunk: ChatMessageChunk) {
    chunkedContent = listOf(chunk) + (chunkedContent ?: emptyList())
  }

  /**
   * Only the last equal occurrence changes, so [a, b, a] with old = a becomes [a, b, new]; if old
   * is missing nothing is written.
   */
  fun replaceLastChunk(old: ChatMessageChunk, new: ChatMessageChunk) {
    val newChunked = (chunkedContent ?: emptyList()).toMutableList()
    val oldIndex = newChunked.lastIndexOf(old)
    if (oldIndex >= 0) {
      newChunked[oldIndex] = new
      chunkedContent = newChunked
    }
  }
}
