/*
 * Gathers the action ids of the AI assistant in one object and reports all of them through
 * registerAiActionIds. Some ids reuse entries of AiFrontendActionIds, and the rest are built here
 * from literal path-like strings. registerAiActionIds names every id explicitly, so a new field is
 * only reported once it is also added to that list.
 */
package fleet.ai.frontend

import fleet.frontend.ai.AiFrontendActionIds
import elnovia.model.ActionId
import fleet.frontend.actions.reportedActions
import fleet.kernel.plugins.ContributionScope

/**
 * The suppression lets these public fields keep inferred types instead of declaring them.
 */
@Suppress("PublicApiImplicitType")
object AiActionIds {

  //region Ai Assistant/ App specific Actions

  val loginOrRegister = AiFrontendActionIds.loginOrRegister.id

  val toggleAiCompletion = AiFrontendActionIds.toggleAiCompletion.id

  val toggleInlineAiPrompt = AiFrontendActionIds.toggleInlineAiPrompt.id

  val showInlineAiPrompt = AiFrontendActionIds.showInlineAiPrompt.id

  val hideInlineAiPrompt = AiFrontendActionIds.hideInlineAiPrompt.id

  val generateDocumentation = AiFrontendActionIds.generateDocumentation.id

  val generateUnitTests = AiFrontendActionIds.generateUnitTests.id

  val convertCode = AiFrontendActionIds.convertCode.id

  /**
   * copySnippet and the two file-from-snippet ids are defined here rather than taken from
   * AiFrontendActionIds.
   */
  val copySnippet = ActionId("ai/copy-snippet")

  val newFileFromSnippet = ActionId("ai/new-file-from-snippet")

  val openFileFromSnippet = ActionId("ai/open-file-from-snippet")

  val explainSelectedCode = AiFrontendActionIds.explainSelectedCode.id

  val attachCode = AiFrontendActionIds.attachCode.id

  /**
   * The field is named findErrors but reads the findError entry of AiFrontendActionIds.
   */
  val findErrors = AiFrontendActionIds.findError.id

  val recentChats = ActionId("ai/show-recent-ai-chats")

  val jumpToAssistantTool = ActionId("ai/assistant/jump-to-tool")

  val newAssistantTool = AiFrontendActionIds.newAssistantTool.id

  val aiProjectCreate = ActionId("ai/new-project-template")

  val aiProjectInDocker = ActionId("ai/new-project-in-docker")

  val aiProjectOpen = ActionId("ai/open-project-in-docker")

  val aiProjectFilePreview = ActionId("ai/project-template-file-preview")

  val fixAiMarkup = ActionId("ai/fix-markup-under-caret")

  val chatCommand = ActionId("ai/chat-command")

  val editMessage = ActionId("ai/edit-message")

  val pasteToTerminal = ActionId("ai/paste-to-terminal")

  /**
   * This id and runConfigByName use the editor/ and run/ prefixes rather than ai/, although they
   * are grouped with the assistant actions.
   */
  val openFileBySearchQuery = ActionId("editor/open-file-by-search-query")

  val runConfigByName = ActionId("run/run-by-config-name")

  //endregion

  //region Texts/Presentations Actions

  val toggleShellScriptInTerminal = ActionId("terminal/toggle-shell-script")

  /**
   * The terminal ids share the terminal/ prefix and are reported in the same list as the AI ids.
   */
  val copyShellScriptOutput = ActionId("terminal/copy-shell-script-output")

  val openShellScriptInTerminal = ActionId("terminal/open-shell-script-in-terminal")

  //endregion

  //region UI specific Actions

  val toggleMentionsPopup = ActionId("ai/toggle-mentions")
  val toggleCommandsPopup = ActionId("ai/toggle-commands")
  val attachFile = ActionId("ai/attach-file")
  val cancelCustomInput = ActionId("ai/cancel-custom-input")
  val toggleContextPanel = ActionId("ai/toggle-context-panel")

  /**
   * Unlike the other fields, Close is capitalised, so callers must use that exact case; its string
   * refers to closing the inline AI prompt.
   */
  val Close = ActionId("ai/close-inline-ai-prompt")

  //endregion
}

/**
 * Reports the use of the AI actions by their ids.
 */
fun ContributionScope.registerAiActionIds() {
  // The lambda's list follows the field order of AiActionIds, and any id left out of it is not
  // reported by this function.
  reportedActions {
    listOf(
      AiActionIds.loginOrRegister, AiActionIds.toggleAiCompletion, AiActionIds.toggleInlineAiPrompt,
      AiActionIds.showInlineAiPrompt, AiActionIds.hideInlineAiPrompt, AiActionIds.generateDocumentation,
      AiActionIds.generateUnitTests, AiActionIds.convertCode, AiActionIds.copySnippet, AiActionIds.newFileFromSnippet,
      AiActionIds.openFileFromSnippet, AiActionIds.explainSelectedCode, AiActionIds.attachCode, AiActionIds.findErrors,
      AiActionIds.recentChats, AiActionIds.jumpToAssistantTool, AiActionIds.newAssistantTool,
      AiActionIds.aiProjectCreate, AiActionIds.aiProjectInDocker, AiActionIds.aiProjectOpen,
      AiActionIds.aiProjectFilePreview, AiActionIds.fixAiMarkup, AiActionIds.chatCommand, AiActionIds.editMessage,
      AiActionIds.pasteToTerminal, AiActionIds.openFileBySearchQuery, AiActionIds.runConfigByName,
      AiActionIds.toggleShellScriptInTerminal, AiActionIds.copyShellScriptOutput,
      AiActionIds.openShellScriptInTerminal, AiActionIds.toggleMentionsPopup, AiActionIds.toggleCommandsPopup,
      AiActionIds.attachFile, AiActionIds.cancelCustomInput, AiActionIds.toggleContextPanel, AiActionIds.Close
    )
  }
}
