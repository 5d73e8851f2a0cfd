// Stand-in for the host UI toolkit's editor component: what an editor view is drawn with (its editor, theme, settings, soft wrap,
// its laid-out lines and what the view keeps about itself in meta).
package elnovia.ui.components.editor

import andel.lines.LinesLayout
import andel.lines.TextLinesLayout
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
) {
  fun copy(linesLayout: LinesLayout = this.linesLayout): EditorData = EditorData(editorEntity, theme, settings, softWrapBuilder, meta, linesLayout)
}
