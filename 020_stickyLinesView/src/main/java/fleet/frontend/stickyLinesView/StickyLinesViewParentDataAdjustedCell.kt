/*
 * Builds a stripped-down copy of the parent editor's data for drawing sticky lines. Each call
 * reads the parent's current EditorData from its State. It returns a copy that keeps the text,
 * folds and fold renderer. It drops gutter widgets, decorations, interlines, postline markup and
 * ghosts, and replaces their renderers with no-ops. Meta entries are changed so the copy has no
 * overscroll padding, paints no current-line highlight and hides carets. Breakpoints are switched
 * off through the settings map.
 */
package fleet.frontend.stickyLinesView

import andel.editor.Editor
import andel.intervals.Intervals
import andel.lines.GutterWidget
import andel.lines.Interline
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.ui.editor.EditorSettingsKey
import fleet.util.openmap.BoundedOpenMap
import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorHorizontalScrollState
import elnovia.ui.components.editor.EditorOverscrollPadding
import elnovia.ui.components.editor.EditorViewportObserverKey
import elnovia.ui.components.editor.GutterHoverWidget
import elnovia.ui.components.editor.HiddenCaretsKey
import elnovia.ui.components.editor.PaintCurrentLine

internal class StickyLinesViewParentDataAdjustedCell(private val parentEditorData: State<EditorData>) : (ElnoviaContext) -> EditorData {
  /**
   * Reading parentEditorData.value inside invoke ties each result to the parent's current data
   * instead of a snapshot taken at construction.
   */
  override fun invoke(context: ElnoviaContext): EditorData {
    with(parentEditorData.value) {
      // This local shadows the receiver's settings, and the copy call below receives it rather
      // than the parent's map.
      val settings = settings.assoc(EditorSettingsKey(EditorRenderingSettingsKeys.showBreakpoints), false)
      // These are empty interval sets of the droppingCollapsed kind, so the copy carries no gutter
      // widgets, decorations or postline markup.
      val gutterWidgets = Intervals.droppingCollapsed<GutterWidget>().empty()
      val annotations = Intervals.droppingCollapsed<BoundedOpenMap<Editor, Any>>().empty()
      val interlines = emptyList<Pair<Long, Interline>>()
      val postlineMarkup = Intervals.droppingCollapsed<BoundedOpenMap<Editor, Any>>().empty()
      val hiddenLines = folds
      val hiddenLineRenderer = foldsRenderer
      val ghosts = emptyList<Nothing>()
      // The dissoc calls leave the hover widget, viewport observer and horizontal scroll state out
      // of the copy's meta, while the assoc calls pin padding to zero and hide carets.
      val data1 = meta
        .assoc(EditorOverscrollPadding, Cell.Constant(0f.dp))
        .assoc(PaintCurrentLine, false)
        .assoc(HiddenCaretsKey, true)
        .dissoc(GutterHoverWidget)
        .dissoc(EditorViewportObserverKey)
        .dissoc(EditorHorizontalScrollState)
      // Gutter, interline, postline, ghost and go-to-definition renderers become empty lambdas, so
      // nothing is drawn for those layers even if data reaches them.
      return copy(settings = settings,
                  meta = data1,
                  folds = hiddenLines, foldsRenderer = hiddenLineRenderer,
                  gutterRenderer = { _, _, _ -> },
                  gutterWidgets = gutterWidgets,
                  decorations = annotations,
                  interlines = interlines,
                  interlineRenderer = { _, _ -> },
                  postlineMarkup = postlineMarkup,
                  postlineRenderer = { _, _ -> },
                  ghosts = ghosts,
                  ghostsRenderer = { },
                  codeActionsActive = false,
                  gotoDefinitionUnderline = { _, _ -> },
                  highlightedWords = null)
    }
  }
}
