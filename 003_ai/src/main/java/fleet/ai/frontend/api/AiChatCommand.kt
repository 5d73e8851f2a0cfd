package fleet.ai.frontend.api

import fleet.ai.common.MessagePresentation
import fleet.ai.frontend.api.internal.createNewChatTab
import fleet.ai.frontend.settings.AiFeature
import fleet.ai.frontend.view.AiChatEmptyState
import fleet.frontend.layout.lastFocusedWindow
import fleet.navigation.frontend.api.AiChatSource
import fleet.navigation.frontend.api.AiChatType

// opens a new LLM chat tab and sends the prompt to it, showing only the user-visible text
suspend fun sendPromptToChat(userVisibleText: String, fullPrompt: String) {
  val tab = createNewChatTab(lastFocusedWindow(), AiChatSource.FixThroughtChat, AiChatType.LLM)
  // If no tab was created, the prompt is dropped without notice.
  val sendChannel = tab?.sendChannel ?: return
  // The model receives fullPrompt, while the chat shows only userVisibleText as Markdown.
  sendChannel.send(AiChatCommand.NewRequest(fullPrompt, MessagePresentation.Text.Markdown(userVisibleText)))
}

/**
 * Tasks becomes the default only while the tasks feature is enabled.
 */
fun defaultChatType(): AiChatType =
  if (AiFeature.Chat.tasks.isEnabled) AiChatType.Tasks else AiChatType.LLM

val AiChatType.emptyState: AiChatEmptyState
  get() = when (this) {
    AiChatType.Tasks -> AiChatEmptyState.Default
    AiChatType.LLM -> AiChatEmptyState.Default
    AiChatType.NewProjectTemplate -> AiChatEmptyState.NewProjectTemplate
    AiChatType.AiProject -> AiChatEmptyState.NewProjectTemplate
    AiChatType.WorkspaceInDocker -> AiChatEmptyState.WorkspaceInDocker
    AiChatType.UnitTestGeneration -> AiChatEmptyState.UnitTestGeneration
  }
