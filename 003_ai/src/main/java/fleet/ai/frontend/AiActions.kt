package fleet.ai.frontend

import elnovia.model.ActionId
import elnovia.model.PresenterScope

/**
 * The AI actions that are offered by name: the id that triggers each, its name, and the name shown
 * when it works on the whole file instead of a selection.
 */
sealed class AiActions(val trigger: ActionId, val name: String, val altName: String = name) {
  data object ExplainSelectedCode : AiActions(AiActionIds.explainSelectedCode, "Explain Selected Code", "Explain Code")
  data object AskAboutCode : AiActions(ActionId("ai/ask-about-code"), "Ask About Selected Code", "Ask About Code")
  data object FindErrors : AiActions(AiActionIds.findErrors, "Find Problems in Selected Code", "Find Problems in Code")
  data object GenerateCode : AiActions(ActionId("ai/generate-code"), "Rewrite Code", "Generate Code")
  data object GenerateUnitTests : AiActions(AiActionIds.generateUnitTests, "Generate Unit Tests")
  data object FixCurrentAiMarkup : AiActions(AiActionIds.fixAiMarkup, "Fix with AI")
  data object AiProjectCreate : AiActions(AiActionIds.aiProjectCreate, "Create Project")
  data object AiProjectFilePreview : AiActions(AiActionIds.aiProjectFilePreview, "Preview Project File")
  data object ChatCommand : AiActions(AiActionIds.chatCommand, "Chat Command")
}

/**
 * Presents the action as one of the AI actions: its shown name keeps the "AI" mark that tells it
 * apart from the editor's own actions.
 */
fun PresenterScope.aiActionPresentation() {
  if (!name.startsWith(AiActionPrefix)) setName(AiActionPrefix + name)
}

private const val AiActionPrefix = "AI: "
