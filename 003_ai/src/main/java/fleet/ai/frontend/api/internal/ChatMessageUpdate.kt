/*
 * Bundles a list of message chunks with optional meta, which defaults to null.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.common.ChatMessageMeta

data class ChatMessageUpdate(
  val chunks: List<ChatMessageChunk>,
  val meta: ChatMessageMeta? = null,
)
