package fleet.ai.frontend.view

import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.compose.theme.Theme
import fleet.frontend.ui.editor.editorData
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.model.components.editor.EditorSettingsDomain
import elnovia.ui.components.ParagraphSoftWrapBuilder
import elnovia.ui.components.editor.EditorData

/**
 * Captures the tab and rendering settings so editor data for the tab's input editor can be built
 * inside a Elnovia context.
 */
internal class EditorDataCell(
    private val tab: AiAssistantTabEntity,
    private val inputTheme: Theme,
    private val settings: BoundedOpenMap<EditorSettingsDomain, Any>,
    private val softWrapBuilder: ParagraphSoftWrapBuilder?
) : (ElnoviaContext) -> EditorData {
    override fun invoke(elnoviaContext: ElnoviaContext): EditorData {
        // Reads tab.inputEditor on each call rather than caching it at construction.
        return elnoviaContext.editorData(tab.inputEditor, inputTheme, settings, softWrapBuilder)
    }
}
