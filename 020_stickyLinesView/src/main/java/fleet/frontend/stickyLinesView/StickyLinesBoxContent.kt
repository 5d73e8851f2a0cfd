/*
 * Draws the stack of sticky lines in a box: it walks the named parents in reverse, gives each an
 * extra padding from its position, computes its outset, and composes a StickyLine only while that
 * outset is below one line height. Layout cache, padding and the StickyLineClick all use the same
 * per-line index, so they agree on one position for each line.
 */
package fleet.frontend.stickyLinesView

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.unit.Dp
import fleet.ast.NodeWithAspect
import fleet.frontend.lang.PresentableNodeAspect
import kotlin.Pair
import elnovia.ClosureContext
import elnovia.impl.RTclosure
import elnovia.impl.enterScope
import elnovia.impl.exitScope
import elnovia.memo
import elnovia.model.components.editor.EditorModel
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorViewport
import elnovia.ui.components.editor.HorizontalVirtualizationMetrics
import elnovia.ui.components.editor.MonospacedFontMetrics
import elnovia.ui.core.ActionContextCollector

internal class StickyLinesBoxContent(
  val stickyData: StickyData,
  val lineHeight: Dp,
  val stickyLinesCount: Int,
  val editorViewportCell: State<EditorViewport>,
  val scrollYState: State<Dp>,
  val paddingTop: Dp,
  val focusState: (ClosureContext) -> FocusState,
  val adjustedEditorDataState: State<EditorData>,
  val editorWidth: Dp,
  val horizontalVirtualizationMetrics: HorizontalVirtualizationMetrics,
  val approximatedCharWidth: Dp,
  val gutterData: GutterData,
  val monospacedFontMetrics: MonospacedFontMetrics,
  val adjustedEditorData: EditorData,
  val extraScroll: Int,
  val editorModel: EditorModel,
  val focusRequester: FocusRequester,
  val actionContextCollector: ActionContextCollector
) : Function1<BoxScope, Unit> {

  override fun invoke(scope: BoxScope) {
    // Reversing means index 0 is the last named parent, so the walk starts from the end of the
    // original list.
    stickyData.namedParents.reversed().forEachIndexed { index: Int, pair: Pair<Long, NodeWithAspect<PresentableNodeAspect>> ->
      val extraPad = lineHeight * (stickyLinesCount - 1 - index)
      // The key array holds exactly the five values passed to OutsetMeasure; keep both in step
      // when adding an input.
      val outset =  scope.run {
        memo(RTclosure(arrayOf<Any?>(editorViewportCell, pair, scrollYState, paddingTop, extraPad),
          OutsetMeasure(
            editorViewportCell = editorViewportCell,
            pair = pair,
            scrollYState = scrollYState,
            paddingTop = paddingTop,
            extraPad = extraPad
          )
        ))
      }
      // A line whose outset reaches a full line height is skipped entirely, scope entry included.
      if (outset < lineHeight) {
        // each sticky line gets its own scope keyed by its index
        scope.elnoviaState?.enterScope(index)
        // enterScope and exitScope must stay paired around this call. When elnoviaState is null,
        // both are skipped.
        scope.run {
          // The cache at stickyLinesCount - 1 - index is the slot for this line's position, the
          // same one used for extraPad; pair.first picks the line within it.
          StickyLine(
            focusState = focusState,
            linesLayout = stickyData.linesCaches[stickyLinesCount - 1 - index],
            line = stickyData.linesCaches[stickyLinesCount - 1 - index].line(pair.first),
            editorDataState = adjustedEditorDataState,
            editorWidth = editorWidth,
            horizontalVirtualizationMetrics = horizontalVirtualizationMetrics,
            approximatedCharWidth = approximatedCharWidth,
            outset = outset,
            extraPad = extraPad,
            lineHeight = lineHeight,
            gutterData = gutterData,
            monospacedFontMetrics = monospacedFontMetrics,
            onClick = StickyLineClick(
              adjustedEditorData = adjustedEditorData,
              pair = pair,
              lineHeight = lineHeight,
              stickyLinesCount = stickyLinesCount,
              index = index,
              extraScroll = extraScroll,
              editorModel = editorModel,
              focusRequester = focusRequester,
              actionContextCollector = actionContextCollector
            )
          )
        }
        scope.elnoviaState?.exitScope()
      }
    }
  }
}
