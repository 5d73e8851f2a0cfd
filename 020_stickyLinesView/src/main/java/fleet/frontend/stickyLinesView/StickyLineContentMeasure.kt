/*
 * Measures and lays out one editor line as sticky content inside a subcompose layout. It works out
 * the line's folds, subcomposes its inlays, and then passes that single line to the shared
 * editor-content measurement as a one-line viewport. The viewport that comes back is subcomposed
 * again through subcomposeStickyEditorContent and measured against the incoming constraints. The
 * viewport's widgets are then placed around that content in z-index order.
 */
package fleet.frontend.stickyLinesView

import andel.lines.Line
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.SubcomposeMeasureScope
import androidx.compose.ui.text.FontRasterizationSettings
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntOffset
import fleet.compose.theme.theme
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.TextSpec
import elnovia.ClosureContext
import elnovia.ui.components.editor.EditorContentCache
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.HorizontalVirtualizationMetrics
import elnovia.ui.components.editor.MonospacedFontMetrics
import elnovia.ui.components.editor.TextStylesCache
import elnovia.ui.components.editor.getLineFolds
import elnovia.ui.components.editor.placeEditorWidgets
import elnovia.ui.components.editor.subcomposeAndMeasureEditorContent
import elnovia.ui.components.editor.subcomposeLineInlaysWithFolds
import elnovia.ui.loop.windowManager

/**
 * Holds everything the measure pass needs. editorData is the snapshot used to compute folds,
 * inlays and the viewport. editorDataState is handed on to the sticky content subcomposition.
 */
private class StickyLineContentMeasure(
  private val editorData: EditorData,
  private val line: Line,
  private val editorTextSpec: TextSpec,
  private val rowScope: RowScope,
  private val editorContentCache: EditorContentCache,
  private val focusState: ClosureContext.() -> FocusState,
  private val localFontRasterizationSettings: FontRasterizationSettings,
  private val localFontFamilyResolver: FontFamily.Resolver,
  private val textMeasurer: TextMeasurer,
  private val textStylesCache: TextStylesCache,
  private val monospacedFontMetrics: MonospacedFontMetrics,
  private val editorWidth: Float,
  private val horizontalVirtualizationMetrics: HorizontalVirtualizationMetrics,
  private val approximatedCharWidth: Float,
  private val editorDataState: State<EditorData>,
) : (SubcomposeMeasureScope, Constraints) -> MeasureResult {

  override fun invoke(measureScope: SubcomposeMeasureScope, constraints: Constraints): MeasureResult {
    // True only for the document's final line: with 10 lines, only lineIdx 9 matches 10 - 1. The
    // fold lookup and the inlay subcomposition both receive this same flag.
    val isLastLine = editorData.linesLayout.linesCount() - 1 == line.lineIdx
    val lineFolds = editorData.getLineFolds(line, isLastLine)

    val visibleLineInlayMeasurables = measureScope.subcomposeLineInlaysWithFolds(
      editorData = editorData,
      line = line,
      isLastLine = isLastLine,
      lineFolds = lineFolds,
      editorTextSpec = editorTextSpec,
      minCharWidthMeasureColor = rowScope.theme.get(ThemeKeys.textPrimary),
    )

    // The content measurement sees exactly this one line, consistent with totalLines = 1 below.
    val visibleLines = sequenceOf(line)
    // Folds and inlays are both keyed by line.lineIdx, so each map has exactly one entry for this
    // line.
    val visibleLinesFoldedRegions = mapOf(line.lineIdx to lineFolds)
    val editorViewport = measureScope.subcomposeAndMeasureEditorContent(
      editorContentCache = editorContentCache,
      focusState = focusState,
      editorData = editorData,
      editorTextSpec = editorTextSpec,
      localFontRasterizationSettings = localFontRasterizationSettings,
      localFontFamilyResolver = localFontFamilyResolver,
      textMeasurer = textMeasurer,
      textStylesCache = textStylesCache,
      editorLineHeight = monospacedFontMetrics.effectiveLineHeight,
      widthConstraints = editorWidth,
      visibleLines = visibleLines,
      totalLines = 1,
      horizontalVirtualizationMetrics = horizontalVirtualizationMetrics,
      approximatedCharWidth = approximatedCharWidth,
      caretBlinkAnimationState = null,
      visibleLineFolds = visibleLinesFoldedRegions,
      inlayComposables = mapOf(line.lineIdx to visibleLineInlayMeasurables),
      windowManager = rowScope.windowManager
    )

    // The sticky content is measured with the incoming constraints as they are. The viewport above
    // was built against editorWidth rather than constraints.maxWidth.
    val editorContentPlaceable =
      measureScope.subcomposeStickyEditorContent(editorDataState, editorViewport, monospacedFontMetrics).measure(constraints)

    // The reported size is always the constraints' minimum, whatever the content measured. With
    // loose constraints such as minWidth = 0 and minHeight = 0, the layout reports 0x0 while the
    // content is still placed at the origin.
    return measureScope.layout(constraints.minWidth, constraints.minHeight) {
      // Widgets with a non-positive z-index go beneath the editor content, the rest on top of it.
      val (belowEditorContent, aboveEditorContent) = editorViewport.widgets
        .sortedBy { widget -> widget.widgetType.zIndex }
        .partition { widget -> widget.widgetType.zIndex <= 0 }

      // Placement order is below-widgets, then content, then above-widgets, so later placements
      // draw over earlier ones.
      placeEditorWidgets(belowEditorContent)
      editorContentPlaceable.place(IntOffset.Zero)
      placeEditorWidgets(aboveEditorContent)
    }
  }
}
