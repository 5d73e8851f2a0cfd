/*
 * Wraps buildChunkedMessage as a suspend function object that turns an update request into a
 * message update.
 */
package fleet.ai.frontend.api.internal

internal object ChunkedMessageBuilder : suspend (ChatMessageUpdateRequest) -> ChatMessageUpdate {
  override suspend fun invoke(request: ChatMessageUpdateRequest): ChatMessageUpdate = buildChunkedMessage(request)
}
