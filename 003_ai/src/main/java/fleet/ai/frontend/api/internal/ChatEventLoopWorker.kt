/*
 * Runs chat command handling for an assistant tab by passing the plugin scope and tab entity to
 * handleChatCommands.
 */
package fleet.ai.frontend.api.internal

import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.CoroutineScope

private suspend fun chatEventLoopWorker(
  coroutineScope: CoroutineScope,
  pluginScope: PluginScope,
  entity: AiAssistantTabEntity,
): Unit = handleChatCommands(pluginScope, entity)
