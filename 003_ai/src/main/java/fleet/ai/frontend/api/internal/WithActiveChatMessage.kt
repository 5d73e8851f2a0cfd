package fleet.ai.frontend.api.internal

import kotlinx.coroutines.CoroutineScope

// Runs the caller's block for the active chat message inside the given coroutine scope
internal class WithActiveChatMessageBlock<T>(private val block: suspend CoroutineScope.(ChatMessageEntity) -> T, private val message: ChatMessageEntity) : suspend (CoroutineScope) -> T {
  /**
   * The scope becomes the block's receiver and the stored message its argument.
   */
  override suspend fun invoke(it: CoroutineScope): T {
    return this.block.invoke(it, this.message)
  }
}
