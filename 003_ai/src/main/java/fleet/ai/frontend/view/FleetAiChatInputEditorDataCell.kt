/*
 * Produces the editor data for a chat tab's input editor. It passes the given theme, editor
 * settings and optional soft wrap builder to the context's editorData builder. The tab's input
 * editor is read on each invocation, not at construction.
 */
package fleet.ai.frontend.view

import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.compose.theme.Theme
import fleet.frontend.ui.editor.editorData
import fleet.util.openmap.BoundedOpenMap

import elnovia.ElnoviaContext
import elnovia.model.components.editor.EditorSettingsDomain
import elnovia.ui.components.ParagraphSoftWrapBuilder
import elnovia.ui.components.editor.EditorData

internal class FleetAiChatInputEditorDataCell(
  private val tab: AiAssistantTabEntity,
  private val inputTheme: Theme,
  private val settings: BoundedOpenMap<EditorSettingsDomain, Any>,
  private val softWrapBuilder: ParagraphSoftWrapBuilder?,
) : (ElnoviaContext) -> EditorData {
  override fun invoke(CACHE: ElnoviaContext): EditorData {
    return CACHE.editorData(tab.inputEditor, inputTheme, settings, softWrapBuilder)
  }
}
