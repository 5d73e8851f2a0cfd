/*
 * Fills the sticky lines cell: on each call it snapshots the current editor data and gutter width,
 * builds GutterData from them, and opens a keyed Box whose content is a StickyLinesBoxContent. The
 * box closure carries a key array of every value handed to that content, so the captured inputs
 * and the key must stay the same set.
 */
package fleet.frontend.stickyLinesView

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.unit.Dp
import fleet.frontend.ui.editor.GitGutterProviderEntity
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.impl.RTclosure
import elnovia.model.components.editor.EditorModel
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorViewport
import elnovia.ui.components.editor.GutterLayout
import elnovia.ui.components.editor.HorizontalVirtualizationMetrics
import elnovia.ui.components.editor.MonospacedFontMetrics
import elnovia.ui.core.ActionContextCollector

internal class StickyLinesCellContent(
  val gutterLayout: State<GutterLayout>,
  val stickyData: StickyData,
  val lineHeight: Dp,
  val stickyLinesCount: Int,
  val editorViewportCell: State<EditorViewport>,
  val paddingTop: Dp,
  val focusState: (ClosureContext) -> FocusState,
  val editorWidth: Dp,
  val horizontalVirtualizationMetrics: HorizontalVirtualizationMetrics,
  val approximatedCharWidth: Dp,
  val monospacedFontMetrics: MonospacedFontMetrics,
  val extraScroll: Int,
  val editorModel: EditorModel,
  val focusRequester: FocusRequester,
  val actionContextCollector: ActionContextCollector
) : Function3<ElnoviaContext, State<EditorData>, State<Dp>, Unit> {
  override fun invoke(cellConsumer: ElnoviaContext, adjustedEditorDataState: State<EditorData>, scrollYState: State<Dp>) {
    // Read once so the key array and the click handler see the same snapshot, while the state
    // object itself still goes on for StickyLine to read.
    val editorState = adjustedEditorDataState.value
    val gutterWidth = this.gutterLayout.value.width
    // The gutter provider may be null and maxLineDigits is left null, so this GutterData carries
    // only the width and an optional git gutter provider.
    val gutterData = GutterData(
      width = gutterWidth,
      gutterProvider = GitGutterProviderEntity.singleOrNull()?.gitGutterProvider,
      maxLineDigits = null,
    )
    // The key array follows the constructor arguments of StickyLinesBoxContent in order, with
    // editorState standing for adjustedEditorData; a new argument belongs in both.
    cellConsumer.Box(rememberKey = true, content = RTclosure(arrayOf<Any?>(
      stickyData,
      lineHeight,
      stickyLinesCount,
      editorViewportCell,
      scrollYState,
      paddingTop,
      focusState,
      adjustedEditorDataState,
      editorWidth,
      horizontalVirtualizationMetrics,
      approximatedCharWidth,
      gutterData,
      monospacedFontMetrics,
      editorState,
      extraScroll,
      editorModel,
      focusRequester,
      actionContextCollector
    ),
      StickyLinesBoxContent(
        stickyData = stickyData,
        lineHeight = lineHeight,
        stickyLinesCount = stickyLinesCount,
        editorViewportCell = editorViewportCell,
        scrollYState = scrollYState,
        paddingTop = paddingTop,
        focusState = focusState,
        adjustedEditorDataState = adjustedEditorDataState,
        editorWidth = editorWidth,
        horizontalVirtualizationMetrics = horizontalVirtualizationMetrics,
        approximatedCharWidth = approximatedCharWidth,
        gutterData = gutterData,
        monospacedFontMetrics = monospacedFontMetrics,
        adjustedEditorData = editorState,
        extraScroll = extraScroll,
        editorModel = editorModel,
        focusRequester = focusRequester,
        actionContextCollector = actionContextCollector
      )
    ))
  }
}
