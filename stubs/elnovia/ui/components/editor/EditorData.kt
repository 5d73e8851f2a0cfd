// Stand-in for the host UI toolkit's editor component: what an editor view is drawn with (its editor, theme, settings, soft wrap,
// its laid-out lines and what the view keeps about itself in meta; its folds, and what its text layer is drawn with).
package elnovia.ui.components.editor

import andel.editor.Editor
import andel.intervals.Intervals
import andel.intervals.IntervalsQuery
import andel.lines.Fold
import andel.lines.GutterWidget
import andel.lines.Interline
import andel.lines.LinesLayout
import andel.lines.TextLinesLayout
import andel.text.Text
import elnovia.model.components.editor.EditorSettingsDomain
import elnovia.ui.components.ParagraphSoftWrapBuilder
import fleet.common.document.EditorEntity
import fleet.compose.theme.Theme
import fleet.util.openmap.BoundedOpenMap

class EditorData(
  val editorEntity: EditorEntity,
  val theme: Theme,
  val settings: BoundedOpenMap<EditorSettingsDomain, Any>,
  val softWrapBuilder: ParagraphSoftWrapBuilder?,
  val meta: BoundedOpenMap<EditorData, Any> = BoundedOpenMap.empty(),
  val linesLayout: LinesLayout = TextLinesLayout(editorEntity.document.text),
  /** The folded ranges of the text. */
  val folds: IntervalsQuery<Long, Fold> = IntervalsQuery { emptyList() },
  /** What draws a folded range in place of its text; null where the view draws folds its own way. */
  val foldsRenderer: ((Fold) -> Unit)? = null,
  /** Whether the direction of right-to-left runs is marked in the text. */
  val showBidiIndicator: Boolean = false,
  /** Counts the changes of the glyph atlas the text is drawn from. */
  val atlasBitmapUpdateCounter: Int = 0,
  /** The font metrics lines are laid out with; null where the view takes the theme's. */
  val lineMetrics: MonospacedFontMetrics? = null,
) {
  /** The text of the editor's document. */
  val text: Text get() = editorEntity.document.text

  /** Whether long lines wrap. */
  val softWrap: Boolean get() = softWrapBuilder != null

  fun copy(linesLayout: LinesLayout = this.linesLayout): EditorData =
    EditorData(editorEntity, theme, settings, softWrapBuilder, meta, linesLayout, folds, foldsRenderer, showBidiIndicator, atlasBitmapUpdateCounter, lineMetrics)

  /**
   * This data with other settings, meta and folds. The layers of the host's renderer (gutter, gutter widgets,
   * decorations, interlines, postline markup, ghosts, code actions, the go-to-definition underline, highlighted
   * words) are drawn by that renderer, which the stand-in does not have, so they are taken and not kept.
   */
  @Suppress("UNUSED_PARAMETER")
  fun copy(
    settings: BoundedOpenMap<EditorSettingsDomain, Any>,
    meta: BoundedOpenMap<EditorData, Any>,
    folds: IntervalsQuery<Long, Fold>,
    foldsRenderer: ((Fold) -> Unit)?,
    gutterRenderer: (Any?, Any?, Any?) -> Unit,
    gutterWidgets: Intervals<Long, GutterWidget>,
    decorations: Intervals<Long, BoundedOpenMap<Editor, Any>>,
    interlines: List<Pair<Long, Interline>>,
    interlineRenderer: (Any?, Any?) -> Unit,
    postlineMarkup: Intervals<Long, BoundedOpenMap<Editor, Any>>,
    postlineRenderer: (Any?, Any?) -> Unit,
    ghosts: List<Any>,
    ghostsRenderer: (Any?) -> Unit,
    codeActionsActive: Boolean,
    gotoDefinitionUnderline: (Any?, Any?) -> Unit,
    highlightedWords: Any?,
  ): EditorData = EditorData(editorEntity, theme, settings, softWrapBuilder, meta, linesLayout, folds, foldsRenderer, showBidiIndicator, atlasBitmapUpdateCounter, lineMetrics)
}
