/*
 * Wraps outset as a context-to-Dp function that StickyLinesBoxContent hands to memo inside an
 * RTclosure; each call forwards the stored viewport state, scroll state, top padding and extra
 * pad.
 */
package fleet.frontend.stickyLinesView

import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp
import fleet.ast.NodeWithAspect
import fleet.frontend.lang.PresentableNodeAspect
import kotlin.Pair
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorViewport

internal class OutsetMeasure(
  val editorViewportCell: State<EditorViewport>,
  val pair: Pair<Long, NodeWithAspect<PresentableNodeAspect>>,
  val scrollYState: State<Dp>,
  val paddingTop: Dp,
  val extraPad: Dp
) :
  Function1<ElnoviaContext, Dp> {
  override fun invoke(context: ElnoviaContext): Dp {
    // Only the node half of the pair is forwarded; its Long key plays no part here.
    return outset(
      editorViewportCell = editorViewportCell,
      astNodeWithAspect = pair.second,
      scrollYCell = scrollYState,
      paddingTop = paddingTop,
      extraPad = extraPad,
    )
  }
}
