/*
 * Defines the fixed set of screens an AI chat can show before any message is sent. Each variant
 * gives a title, a description, an input hint, whether the input field is shown, and a list of
 * keystroke promotions. The hint and promotion lambdas run only when invoked, so shortcut lookups
 * and the license check reflect the context at that moment. A separate composable builds the
 * history-navigation hint.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.Composable
import fleet.ai.frontend.AiActionIds
import fleet.ai.frontend.api.cloud.isJetBrainsLicense
import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger
import elnovia.ui.components.shortcutKeys
import elnovia.ui.components.triggerToShortcut

/**
 * The hint and promotions are lambdas because they need a UI context or a current check, not fixed
 * values; inputVisible defaults to true, so only a variant that hides the input sets it.
 */
sealed class AiChatEmptyState(
  val title: String,
  val description: String,
  val inputHint: @Composable ElnoviaContext.() -> String,
  val inputVisible: Boolean = true,
  val promotion: () -> List<AiKeystrokePromotion>,
) {
  /**
   * listOfNotNull drops the last promotion when takeIf yields null, so this list has three or four
   * entries.
   */
  data object Default : AiChatEmptyState(
    "AI Assistant",
    "Ask AI Assistant different questions or try other AI actions.",
    inputHint = { "Ask AI Assistant. $mentionPlaceholder" },
    promotion = {
      listOfNotNull(
        AiKeystrokePromotion(
          shortcutKeys = { shortcutKeys(AiActionIds.toggleInlineAiPrompt) },
          name = "Ask AI",
          location = "Editor & Terminal",
        ),
        AiKeystrokePromotion(
          shortcutKeys = { shortcutKeys(CommonTrigger.QuickFixes) },
          name = "AI Actions",
          location = "Editor",
        ),
        AiKeystrokePromotion(
          shortcutKeys = { listOf("/") },
          name = "AI Commands",
          location = "Chat",
        ),
        // Debug data entry is only offered with a JetBrains license
        AiKeystrokePromotion(
          shortcutKeys = { listOf("\\") },
          name = "AI Debug Data",
          location = "Chat",
        ).takeIf { isJetBrainsLicense() },
      )
    }
  )

  data object NewProjectTemplate : AiChatEmptyState(
    "Create Workspace",
    "Describe what languages, frameworks, and technologies you want to work with",
    inputHint = { "Ask AI Assistant. $mentionPlaceholder" },
    promotion = { emptyList() }
  )

  data object UnitTestGeneration : AiChatEmptyState(
    "Unit Test Generation with AI",
    "Place a cursor on a code construct that you would like to create unit tests for",
    inputHint = { "Unit Test Generation" },
    promotion = { emptyList() }
  )

  /**
   * The hint is empty because this variant sets inputVisible to false.
   */
  data object WorkspaceInDocker : AiChatEmptyState(
    "Open workspace in Docker",
    "Creates Docker container with all dependencies",
    inputHint = { "" },
    inputVisible = false,
    promotion = { emptyList() }
  )
}

@Composable
fun ElnoviaContext.historyPlaceHolder(): String {
  // With no shortcut bound, this returns an empty string; a shortcut "X" gives "(X for history)".
  return triggerToShortcut(CommonTrigger.GotoPrevHistoryItem)?.let { "($it for history)" } ?: ""
}

/**
 * Used by both the Default and NewProjectTemplate hints.
 */
private const val mentionPlaceholder = "Use @ to mention"
