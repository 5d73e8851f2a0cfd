/*
 * Lays out the review toolbar in a row. First comes an indent gap, then the accept, optional
 * continue, reject and regenerate buttons. Each button gets the default cursor modifier, and 4 dp
 * spacers sit between them. After the buttons, the row asks for the interline height to be updated
 * with a ratio of 146 and the given line height.
 */
package fleet.ai.frontend.editor

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.ai.frontend.api.internal.AiReports
import fleet.common.document.EditorEntity
import fleet.frontend.editor.components.EntityBasedInterline
import fleet.kernel.plugins.PluginScope
import fleet.util.UID
import elnovia.ui.withModifier

internal fun RowScope.ReviewInterlineToolbarButtons(
  generationParams: AiGenerationParams,
  defaultCursorModifier: Modifier,
  reporter: AiReports.AiEditorReporter,
  session: UID,
  pluginScope: PluginScope,
  codeGeneration: AiCodeGenerationEntity,
  editor: EditorEntity,
  reviewInterline: ReviewGeneratedFragmentInterlineEntity,
  interline: EntityBasedInterline,
  lineHeight: Dp,
) {
  IndentGap(generationParams.indent)
  withModifier(defaultCursorModifier) {
    ReviewAcceptButton(reporter, session, pluginScope, codeGeneration)
  }
  Spacer(Modifier.width(4.dp))
  // Continue shows only for modifiable GenerateCode params. Otherwise both the button and its
  // trailing spacer are skipped, so the spacing stays even.
  if (generationParams is AiGenerationParams.GenerateCode && generationParams.isModifiable) {
    withModifier(defaultCursorModifier) {
      ReviewContinueButton(reporter, session, pluginScope, codeGeneration, editor, reviewInterline)
    }
    Spacer(Modifier.width(4.dp))
  }
  withModifier(defaultCursorModifier) {
    ReviewRejectButton(reporter, session, pluginScope, codeGeneration, generationParams, reviewInterline)
  }
  Spacer(Modifier.width(4.dp))
  withModifier(defaultCursorModifier) {
    RegenerateButton(reporter, session, pluginScope, codeGeneration, reviewInterline)
  }
  // This call runs after the buttons each time this row function runs.
  updateInterlineHeight(pluginScope, interline, 146L, lineHeight)
}
