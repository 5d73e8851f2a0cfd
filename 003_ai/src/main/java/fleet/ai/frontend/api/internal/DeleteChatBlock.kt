/*
 * Coroutine body that deletes the given chat; the scope argument is not used.
 */
package fleet.ai.frontend.api.internal

import kotlinx.coroutines.CoroutineScope

internal class DeleteChatBlock(private val chat: AiChatEntity) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(element: CoroutineScope) {
    deleteChat(chat)
  }
}
