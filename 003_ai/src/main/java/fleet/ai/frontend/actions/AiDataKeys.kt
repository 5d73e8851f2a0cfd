/*
 * Declares typed UniqueDataKey values, each pairing a string id with the type it carries: AI
 * project files, chat commands, chat tabs and messages, session UIDs, code snippets and terminal
 * tasks.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.AiChatSnippetEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.ai.frontend.api.internal.ChatMessageEntity
import fleet.common.ai.AiProjectFile
import fleet.frontend.run.api.terminal.orchestrator.TerminalTask
import fleet.util.UID
import elnovia.model.UniqueDataKey

object AiDataKeys {
  val AiProjectFile = UniqueDataKey<AiProjectFile>("fleet.ai/ai-project-file")

  val AiChatCommand = UniqueDataKey<AiChatCommand>("fleet.ai/chat-command")

  val AiChatTab = UniqueDataKey<AiAssistantTabEntity>("fleet.ai/chat-tab-entity")

  val AiChatMessage = UniqueDataKey<ChatMessageEntity>("fleet.ai/chat-message-entity")

  /**
   * From this key on, the ids use an "ai/" prefix instead of "fleet.ai/".
   */
  val AiSession = UniqueDataKey<UID>("ai/prompt-uid")

  val SnippetEntity = UniqueDataKey<AiChatSnippetEntity>("ai/snippet-entity")

  val SnippetChunk = UniqueDataKey<ChatMessageChunk.CodeSnippet>("ai/snippet-chunk")

  val TerminalTask = UniqueDataKey<TerminalTask>("ai/terminal-task")
}
