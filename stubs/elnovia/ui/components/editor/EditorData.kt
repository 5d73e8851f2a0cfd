// Stand-in for the host UI toolkit's editor component: what an editor view is drawn with (its editor, theme, settings, soft wrap).
package elnovia.ui.components.editor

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
)
