/*
 * Logs one debug line for the chat UID when invoked, ignoring the throwable it receives, whether
 * null or not.
 */
package fleet.ai.frontend.terminal

import fleet.util.UID

internal class ChatFailureHandler(
  private val chatUid: UID,
): (Throwable?) -> Unit {
  override fun invoke(it: Throwable?) {
    logger.debug(chatUid) { "Stop chat snippets orchestration" }
  }
}
