// Stand-in for the host UI toolkit's editor component: an editor's data for drawing one line up to its end, and what
// the line is drawn with.
package elnovia.ui.components.editor

import andel.lines.Line
import androidx.compose.ui.focus.FocusState
import elnovia.ClosureContext
import fleet.compose.theme.text.TextSpec

class LocalEndAugmentedEditorData(
  val editorData: EditorData,
  val line: Line,
  val textSpec: TextSpec,
  val editorWidth: Float,
  val isFocused: (ClosureContext) -> FocusState,
  val highlightsCache: EditorHighlightsCache,
  val editorContentCache: EditorContentCache,
  val width: Float,
  val horizontalVirtualizationMetrics: HorizontalVirtualizationMetrics,
)
