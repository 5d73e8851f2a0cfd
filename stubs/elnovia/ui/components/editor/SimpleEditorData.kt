// Stand-in for the host UI toolkit's editor component: what a view of a small editor is drawn with (its editor, theme, settings and markup).
package elnovia.ui.components.editor

import andel.editor.SimpleEditorState
import andel.intervals.Intervals
import elnovia.model.components.editor.MarkupData
import fleet.compose.theme.Theme
import fleet.frontend.ui.editor.SimpleEditorViewSettings

data class SimpleEditorData(
  val editor: SimpleEditorState,
  val theme: Theme,
  val settings: SimpleEditorViewSettings,
  val markup: Intervals<Long, MarkupData> = Intervals.empty(),
)
