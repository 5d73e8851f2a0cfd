// Stand-in for the host UI toolkit's editor component: measuring an editor's visible lines into a viewport, with the
// folds and inlays of a line, and placing its widgets (nothing is drawn or placed here).
package elnovia.ui.components.editor

import andel.intervals.Interval
import andel.lines.Fold
import andel.lines.Line
import andel.text.textLines
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.SubcomposeMeasureScope
import androidx.compose.ui.text.FontRasterizationSettings
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import elnovia.ClosureContext
import elnovia.windowManagement.api.WindowManager
import fleet.compose.theme.text.TextSpec

/** The folds that start on [line]. */
@Suppress("UNUSED_PARAMETER")
fun EditorData.getLineFolds(line: Line, isLastLine: Boolean): List<Interval<Long, Fold>> {
  val lines = text.view().textLines()
  return folds.asIterable().filter { lines.offsetToLineNumber(it.from) == line.lineIdx }
}

/** Lays out the inlay of each fold of the line, and gives them to measure. */
@Suppress("UNUSED_PARAMETER")
fun SubcomposeMeasureScope.subcomposeLineInlaysWithFolds(
  editorData: EditorData,
  line: Line,
  isLastLine: Boolean,
  lineFolds: List<Interval<Long, Fold>>,
  editorTextSpec: TextSpec,
  minCharWidthMeasureColor: Color,
): List<Measurable> = lineFolds.flatMap { fold -> subcompose(fold) { layout("FoldInlay") } }

/** The viewport of [visibleLines], laid [editorLineHeight] apart from the first; the stand-in lays out no text. */
@Suppress("UNUSED_PARAMETER")
fun SubcomposeMeasureScope.subcomposeAndMeasureEditorContent(
  editorContentCache: EditorContentCache,
  focusState: ClosureContext.() -> FocusState,
  editorData: EditorData,
  editorTextSpec: TextSpec,
  localFontRasterizationSettings: FontRasterizationSettings,
  localFontFamilyResolver: FontFamily.Resolver,
  textMeasurer: TextMeasurer,
  textStylesCache: TextStylesCache,
  editorLineHeight: Dp,
  widthConstraints: Float,
  visibleLines: Sequence<Line>,
  totalLines: Int,
  horizontalVirtualizationMetrics: HorizontalVirtualizationMetrics,
  approximatedCharWidth: Float,
  caretBlinkAnimationState: Any?,
  visibleLineFolds: Map<Long, List<Interval<Long, Fold>>>,
  inlayComposables: Map<Long, List<Measurable>>,
  windowManager: WindowManager,
): EditorViewport {
  val lines = editorData.text.view().textLines()
  val shown = visibleLines.map { it.lineIdx }.toList()
  return EditorViewport(
    width = Dp(widthConstraints),
    lineHeight = editorLineHeight,
    points = { offset ->
      shown.indexOf(lines.offsetToLineNumber(offset)).takeIf { it >= 0 }?.let { DpOffset(Dp(0f), Dp(editorLineHeight.value * it)) }
    },
    textChunks = shown.associate { lines.lineStartOffset(it) to TextChunk(lines.lineStartOffset(it)) },
  )
}

@Suppress("UNUSED_PARAMETER", "UnusedReceiverParameter")
fun MeasureScope.PlacementScope.placeEditorWidgets(widgets: List<EditorWidget>) = Unit
