/*
 * Works out which lines should stick above the visible text. It starts from the viewport's first
 * text chunk and passes namedParents the parent editor's syntax tree, text lines, folds, layout
 * and scroll offset, capped at maxCount. Each returned line is laid out again as a single line at
 * y zero with no padding. All of them share the parent's preferred width. StickyData pairs the
 * named parents with these layouts, and an empty viewport gives two empty lists.
 */
package fleet.frontend.stickyLinesView

import andel.lines.LineBasedHeight
import andel.text.textLines
import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp
import androidx.compose.runtime.snapshots.Snapshot
import fleet.common.document.EditorEntity
import fleet.frontend.lang.syntaxAtOffset
import fleet.frontend.ui.editor.EditorEntityKey
import fleet.frontend.ui.editor.LanguageIdEditorDataKey
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorVerticalScrollState
import elnovia.ui.components.editor.EditorViewport

internal class StickyLinesViewStickyDataCell(
  private val editorViewportCell: State<EditorViewport>,
  private val parentEditorData: State<EditorData>,
  private val maxCount: Int,
  private val paddingTop: Dp,
) : (ElnoviaContext) -> StickyData {
  override fun invoke(ctx: ElnoviaContext): StickyData {
    val viewport = editorViewportCell.value
    val firstTextChunk = viewport.textChunks.values.firstOrNull()
    // With no text chunks there is no first visible offset to start from, so no lines stick.
    return if (firstTextChunk == null) {
      StickyData(emptyList(), emptyList())
    }
    else {
      with(parentEditorData.value) {
        val scrollState = meta.get(EditorVerticalScrollState)!!
        // Because the scroll read is not observed, a scroll change on its own does not re-run this
        // cell. Reads such as the viewport State still do.
        val scrollY = Snapshot.withoutReadObservation { scrollState.value.position.y }
        // This is null when the meta holds no EditorEntity, its document is null, or no syntax is
        // found at the chunk's start. namedParents then receives a null tree.
        val syntaxAtOffset = (meta.get(EditorEntityKey) as EditorEntity?)?.document?.syntaxAtOffset(firstTextChunk.start)
        val astAdjusted = syntaxAtOffset?.astAdjusted
        val namedParents = namedParents(ast = astAdjusted,
                                        initialFrom = firstTextChunk.start,
                                        textLines = text.view().textLines(),
                                        documentLanguageId = meta[LanguageIdEditorDataKey],
                                        folds = folds,
                                        parentLinesLayout = linesLayout,
                                        editorViewport = viewport,
                                        stickyLinesMaxCount = maxCount,
                                        scrollY = scrollY,
                                        paddingTop = paddingTop)
        val singleLineLayouts = if (namedParents.isEmpty()) {
          // preferredWidth is only computed when there are lines to lay out.
          emptyList()
        }
        else {
          val preferredWidth = linesLayout.preferredWidth()
          namedParents.map {
            // The value it.first indexes the parent layout's lines. The copy flattens that line so
            // each sticky row is exactly one visual line drawn from its own top.
            val line = linesLayout.line(it.first)
            SingleLineLayout(line = line.copy(y = LineBasedHeight.ZERO,
                                              visualLines = LineBasedHeight.ONE_LINE,
                                              virtualLines = LineBasedHeight.ZERO,
                                              bottomPadding = LineBasedHeight.ZERO,
                                              topCharPadding = 0L),
                             preferredWidth = preferredWidth)
          }
        }
        StickyData(namedParents, singleLineLayouts)
      }
    }
  }
}
