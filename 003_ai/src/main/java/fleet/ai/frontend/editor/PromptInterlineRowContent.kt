/*
 * Builds one editor interline row that holds an AI prompt field: an optional gutter column with
 * line numbers, an indent gap, then a fixed-width prompt input with history. The input's durable
 * state is keyed by the interline entity's eid and starts from the earlier generation's prompt
 * when there is one. Submitting starts a saga that first obtains the cloud configuration. On
 * success, a non-blank prompt starts inline code generation under that configuration. On failure,
 * an auth error dialog is shown.
 */
package fleet.ai.frontend.editor

import andel.text.TextRange
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.ai.frontend.api.Result
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.withActiveGrazieConfiguration
import fleet.ai.frontend.api.internal.AiReports
import fleet.ai.frontend.auth.showAiAuthErrorDialog
import fleet.common.document.EditorEntity
import fleet.frontend.editor.components.EntityBasedInterline
import fleet.frontend.ui.db.durableState
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.util.UID
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.GutterLayout
import elnovia.ui.components.TextInputData
import elnovia.ui.components.textInputModel
import elnovia.ui.withModifier

internal class PromptInterlineRowContent(
  private val gutterLayout: GutterLayout?,
  private val promptInterline: PromptInterlineEntity,
  private val oldCodeGeneration: AiCodeGenerationEntity?,
  private val pluginScope: PluginScope,
  private val selectionToRewrite: TextRange?,
  private val editor: EditorEntity,
  private val session: UID,
  private val reporter: AiReports.AiEditorReporter,
  private val undoGroup: AiUndoGroupKey?,
  private val interline: EntityBasedInterline,
  private val lineHeight: Dp
) : (RowScope) -> Unit {
  override fun invoke(rowScope: RowScope) {
    // The row scope is assumed to also be a ElnoviaContext; any other scope fails this cast with a
    // ClassCastException.
    val context = rowScope as ElnoviaContext
    // Without a gutter layout, the row starts directly with the indent gap.
    gutterLayout?.let {
      context.Row(
        modifier = Modifier
          .width(gutterLayout.width)
          .absolutePadding(right = gutterLayout.lineNumberColumnRightOffset),
        horizontalArrangement = Arrangement.End,
        propagateMinConstraints = true,
      ) {
        lineNumberColumn(gutterLayout)
      }
    }

    // Shifts the prompt by the interline entity's indent value.
    context.IndentGap(promptInterline.indent)

    // Only GenerateCode params are kept; with no old generation, or any other params type, this is
    // null and the field starts empty.
    val generationParams = oldCodeGeneration?.params as? AiGenerationParams.GenerateCode
    // The state key includes the entity's eid, so two prompt interlines never share one stored
    // text.
    val inputState = context.durableState(promptInterline, "inline ai prompt text input state ${promptInterline.eid}") {
      inputStateFactory(generationParams)
    }

    // The callback gets the submitted prompt and launches a saga in the plugin scope.
    val promptInputModel = context.textInputModel(inputState) { prompt ->
      pluginScope.saga {
        val result = obtainGrazieCloudConfiguration()
        when (result) {
          is Result.Ok -> {
            val cloudConfig = result.value
            // A blank prompt, such as one made only of spaces, does nothing even when the
            // configuration is obtained.
            if (prompt.isNotBlank()) {
              withActiveGrazieConfiguration(cloudConfig) {
                // A failed generation is rethrown by getOrThrow inside the saga rather than
                // returned.
                generateInlineCode(
                  cloudConfig = cloudConfig,
                  selectionToRewrite = selectionToRewrite,
                  oldCodeGeneration = oldCodeGeneration,
                  editor = editor,
                  prompt = prompt,
                  promptInterlineEntity = promptInterline,
                  session = session,
                  reporter = reporter,
                  previousInputGroup = undoGroup,
                  oldinputParams = generationParams,
                  pluginScope = pluginScope,
                ).getOrThrow()
              }
            }
          }

          is Result.Error -> {
            // The auth error dialog is shown from inside a change block.
            change {
              showAiAuthErrorDialog(result.error)
            }
          }
        }
      }
    }

    // Updates the interline's height using this row's line height each time the row is built.
    context.updateInterlineHeight(pluginScope, interline, 222L, lineHeight = lineHeight)
    // Gives the prompt input a fixed width of 440 dp.
    context.withModifier(Modifier.width(440.dp)) {
      // Rewrite mode applies when there is a selection to rewrite or an earlier generation. For
      // example, a selection with no old generation still counts as a rewrite.
      promptInputWithHistory(promptInputModel, isRewrite = selectionToRewrite != null || oldCodeGeneration != null)
    }
  }
}

/** The prompt field's first state: the earlier request's prompt, to change, or an empty field for a new one. */
internal fun inputStateFactory(generationParams: AiGenerationParams.GenerateCode?): TextInputData =
  TextInputData(content = generationParams?.prompt ?: "")
