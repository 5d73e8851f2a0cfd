/*
 * Wraps the review toolbar buttons in a row that matches the scrolled content. The row takes the
 * content width once it is known, fills the available height and pads itself. It also attaches the
 * review navigation actions and forms its own focus traversal scope. The buttons are then laid out
 * from the start, centered vertically.
 */
package fleet.ai.frontend.editor

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.ai.frontend.api.internal.AiReports
import fleet.common.document.EditorEntity
import fleet.compose.foundation.focusTraversalScope
import fleet.frontend.editor.components.EntityBasedInterline
import fleet.kernel.plugins.PluginScope
import fleet.util.UID
import elnovia.ElnoviaContext
import elnovia.ui.core.ScrollState

internal fun ElnoviaContext.ReviewInterlineScrollContent(
  scrollState: MutableState<ScrollState>,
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
  // Match the width of the scrolled content once it is known
  val widthModifier = scrollState.value.contentSize?.let { Modifier.width(it.width) } ?: Modifier
  // Padding comes after the width, so the 2 dp horizontal padding sits inside the matched width
  // and does not widen the row.
  val reviewToolbarModifier = widthModifier.fillMaxHeight()
      .padding(horizontal = 2.dp, vertical = 4.dp)
      .then(reviewNavigationActions())
      .focusTraversalScope()
  Row(reviewToolbarModifier, Arrangement.Start, Alignment.CenterVertically, true) {
        // Every parameter except the scroll state goes unchanged to the toolbar buttons.
        ReviewInterlineToolbarButtons(
          generationParams,
          defaultCursorModifier,
          reporter,
          session,
          pluginScope,
          codeGeneration,
          editor,
          reviewInterline,
          interline,
          lineHeight,
        )
      }
}
