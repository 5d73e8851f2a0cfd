/*
 * Builds the sticky-lines view inside an ElnoviaContext. It memoizes the editor width and the
 * monospaced font metrics, then converts them to pixels with the current density to form
 * horizontal virtualization metrics. Those metrics and the constructor inputs are packed into a
 * StickyLinesCellContent closure. CellConsumer receives that closure together with the adjusted
 * editor data cell and the vertical scroll cell.
 */
package fleet.frontend.stickyLinesView

import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.ComposeCell
import fleet.compose.theme.density

import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.impl.RTclosure
import elnovia.impl.RTenterScope
import elnovia.impl.RTexitScope
import elnovia.memo
import elnovia.model.components.editor.EditorModel
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorViewport
import elnovia.ui.components.editor.GutterLayout
import elnovia.ui.components.editor.HorizontalVirtualizationMetrics
import elnovia.ui.components.editor.MonospacedFontMetrics
import elnovia.ui.core.ActionContextCollector

/**
 * Renders the sticky lines into a ElnoviaContext, feeding the scroll and adjusted editor data cells
 * to a StickyLinesConsumer.
 */
internal class StickyLinesContent(
  private val editorViewportCell: State<EditorViewport>,
  private val parentDataAdjustedCell: ComposeCell<EditorData>,
  private val scrollYCell: ComposeCell<Dp>,
  private val gutterLayout: State<GutterLayout>,
  private val stickyData: StickyData,
  private val lineHeight: Float,
  private val stickyLinesCount: Int,
  private val paddingTop: Float,
  private val focusState: (ClosureContext) -> FocusState,
  private val extraScroll: Int,
  private val editorModel: EditorModel,
  private val focusRequester: FocusRequester,
  private val actionContextCollector: ActionContextCollector,
) : (ElnoviaContext) -> Unit {

  /**
   * Each step runs between a matching RTenterScope and RTexitScope call, and each pair has its own
   * integer key.
   */
  override fun invoke(cc: ElnoviaContext) {
    RTenterScope(cc, 11)
    // The dependency array holds only editorViewportCell, which is the one value
    // EditorWidthMeasure captures.
    val editorWidth: Dp = cc.memo(RTclosure(arrayOf(editorViewportCell), EditorWidthMeasure(editorViewportCell)))
    RTexitScope(cc)
    RTenterScope(cc, 13)
    // The array is empty because the provider captures nothing.
    val monospacedFontMetrics: MonospacedFontMetrics = cc.memo(RTclosure(arrayOf(), MonospacedFontMetricsProvider))
    RTexitScope(cc)
    val charWidth = monospacedFontMetrics.charWidth
    RTenterScope(cc, 14)
    val density: Density = cc.density
    RTexitScope(cc)
    // Widths become pixels here: at density 2, an editorWidth of 400.dp rounds to 800 px and a
    // charWidth of 7.2.dp becomes 14.4f px. Horizontal scroll is fixed at 0f.
    val horizontalVirtualizationMetrics =
      HorizontalVirtualizationMetrics(
        horizontalScroll = 0f,
        editorWidth = density.roundToPx(editorWidth),
        approximatedCharWidth = density.toPx(charWidth),
      )

    // The Float lineHeight and paddingTop are read as dp values and wrapped in Dp before they
    // reach the cell content.
    RTenterScope(cc, 17)
    val closure = StickyLinesCellContent(
      gutterLayout = gutterLayout,
      stickyData = stickyData,
      lineHeight = Dp(lineHeight),
      stickyLinesCount = stickyLinesCount,
      editorViewportCell = editorViewportCell,
      paddingTop = Dp(paddingTop),
      focusState = focusState,
      editorWidth = editorWidth,
      horizontalVirtualizationMetrics = horizontalVirtualizationMetrics,
      approximatedCharWidth = charWidth,
      monospacedFontMetrics = monospacedFontMetrics,
      extraScroll = extraScroll,
      editorModel = editorModel,
      focusRequester = focusRequester,
      actionContextCollector = actionContextCollector,
    )
    // The RTclosure array repeats every argument passed to StickyLinesCellContent, in the same
    // order, so keep it in step with that call when parameters change.
    cc.CellConsumer(parentDataAdjustedCell, scrollYCell, RTclosure(arrayOf(gutterLayout, stickyData, Dp(lineHeight), stickyLinesCount, editorViewportCell, Dp(paddingTop), focusState, editorWidth, horizontalVirtualizationMetrics, charWidth, monospacedFontMetrics, extraScroll, editorModel, focusRequester, actionContextCollector), closure))
    RTexitScope(cc)
  }
}
