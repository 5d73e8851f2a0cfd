/*
 * Click handler for one sticky line: it keeps every input captured when that line was composed
 * and, when invoked with no arguments, forwards them to onClick, including the line's index among
 * stickyLinesCount lines and the editor data from that moment.
 */
package fleet.frontend.stickyLinesView

import fleet.ast.NodeWithAspect
import fleet.frontend.lang.PresentableNodeAspect
import kotlin.Pair
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Dp
import elnovia.model.components.editor.EditorModel
import elnovia.ui.components.editor.EditorData
import elnovia.ui.core.ActionContextCollector

internal class StickyLineClick(
  val adjustedEditorData: EditorData,
  val pair: Pair<Long, NodeWithAspect<PresentableNodeAspect>>,
  val lineHeight: Dp,
  val stickyLinesCount: Int,
  val index: Int,
  val extraScroll: Int,
  val editorModel: EditorModel,
  val focusRequester: FocusRequester,
  val actionContextCollector: ActionContextCollector
) : Function0<Unit> {
  override fun invoke() {
    // Only the node of the pair reaches onClick; its Long key is dropped.
    onClick(
      parentDataAdjusted = adjustedEditorData,
      astNodeWithAspect = pair.second,
      lineHeight = lineHeight,
      stickyLinesCount = stickyLinesCount,
      index = index,
      extraScroll = extraScroll,
      editorModel = editorModel,
      focusRequester = focusRequester,
      actionContextCollector = actionContextCollector
    )
  }
}
