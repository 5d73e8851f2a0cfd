/*
 * Scopes a chat message to a coroutine: withActiveChatMessage adds it to the context for the block
 * and the coroutines started inside it, and obtainActiveChatMessage reads it back, or null outside
 * one.
 */
package fleet.ai.frontend.api.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

internal suspend fun obtainActiveChatMessage(): ChatComponentEntity? =
  coroutineContext[ActiveChatMessage]?.message

internal suspend fun <ResultType> withActiveChatMessage(message: ChatComponentEntity, block: suspend CoroutineScope.() -> ResultType): ResultType =
  withContext(coroutineContext + ActiveChatMessage(message), block)

// Coroutine context element carrying the chat message currently being handled.
private class ActiveChatMessage(val message: ChatComponentEntity) : CoroutineContext.Element {
  // The companion is the key, so a nested withActiveChatMessage replaces the outer message for its
  // own block.
  override val key: CoroutineContext.Key<*>
    get() = Companion

  companion object : CoroutineContext.Key<ActiveChatMessage>
}
