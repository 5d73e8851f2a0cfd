/*
 * Builds a no-argument callback that, inside a launched coroutine, logs and then dissociates a
 * chat from a terminal execution.
 */
package fleet.ai.frontend.terminal

import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.frontend.run.api.terminal.orchestrator.ExecutionId
import fleet.frontend.run.api.terminal.orchestrator.dissociateTerminalTask
import fleet.kernel.plugins.PluginScope
import fleet.util.UID
import kotlinx.coroutines.launch

// Detaches the chat from the snippet's terminal task once snippet processing stops.
internal class SnippetProcessingLauncher(
  private val pluginScope: PluginScope,
  private val chatUid: UID,
  private val snippetIdentity: Int,
  private val chat: AiChatEntity,
  private val executionId: ExecutionId,
): () -> Unit {
  override fun invoke() {
    // The work is launched on pluginScope, so invoke does not wait and the dissociation may finish
    // after it returns.
    pluginScope.launch {
      logger.debug(chatUid, snippetIdentity) { "Stop snippet processing" }
      dissociateTerminalTask(chat, executionId)
    }
  }
}
