/*
 * A suspending entry point that passes one chat command, with its tab, chat and plugin scope,
 * straight to handleChatCommand.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.frontend.api.AiChatCommand
import fleet.kernel.plugins.PluginScope

private suspend fun handleChatCommandEntry(
  command: AiChatCommand,
  chatTabEntity: AiAssistantTabEntity,
  chat: AiChatEntity,
  pluginScope: PluginScope,
): Unit = handleChatCommand(command, chatTabEntity, chat, pluginScope)
