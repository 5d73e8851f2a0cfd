package fleet.ai.frontend.editor

import andel.text.TextRange
import fleet.ai.cloud.common.GrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.withGrazieClient
import fleet.ai.frontend.api.internal.AiReports
import fleet.common.document.EditorEntity
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.util.UID

/**
 * Starts the code generation an inline prompt asks for, and streams the AI's answer into the editor: the earlier
 * generation is generated again when there is one, the selection is rewritten when one was given, otherwise new code
 * is written at the caret. The prompt interline goes away once the generation starts; nothing starts when the editor
 * or the earlier generation is gone. The failure of the request is the result's.
 */
internal suspend fun generateInlineCode(
  cloudConfig: GrazieCloudConfiguration,
  selectionToRewrite: TextRange?,
  oldCodeGeneration: AiCodeGenerationEntity?,
  editor: EditorEntity,
  prompt: String,
  promptInterlineEntity: PromptInterlineEntity,
  session: UID,
  reporter: AiReports.AiEditorReporter,
  previousInputGroup: AiUndoGroupKey?,
  oldinputParams: AiGenerationParams.GenerateCode?,
  pluginScope: PluginScope,
): Result<Unit> = runCatching {
  // Edits of one prompt's generations undo together; a new prompt gets its own group.
  val undoGroup = previousInputGroup ?: AiUndoGroupKey(session)
  val codeGeneration = change {
    when {
      oldCodeGeneration != null -> {
        // The earlier request's indent and rewritten text are kept; only the prompt is new.
        val params = oldinputParams?.copy(prompt = prompt) ?: AiGenerationParams.GenerateCode(prompt = prompt, indent = "")
        rebuildCodeGeneration(oldCodeGeneration, params, promptInterlineEntity)
      }
      selectionToRewrite != null ->
        initRewriteCode(editor, prompt, promptInterlineEntity, selectionToRewrite, session, reporter, undoGroup)
      else -> initWriteCode(editor, prompt, promptInterlineEntity, session, reporter, undoGroup)
    }
  } ?: return@runCatching
  withGrazieClient(cloudConfig) { client -> requestAi(pluginScope, client, codeGeneration) }
}
