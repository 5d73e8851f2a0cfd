package fleet.ai.completion.frontend.debug.invocation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Modifier

import fleet.ai.completion.frontend.debug.goToView
import fleet.ai.completion.frontend.debug.history.AiCompletionHistoryViewTypeId
import fleet.common.document.EditorEntity
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ghostButtonStyle
import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.code.inlineCompletion.triggerInlineCompletion
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.PluginScope

import kotlinx.coroutines.launch

import elnovia.ElnoviaContext
import elnovia.ui.components.Link

/**
 * Row content of the completion invocation view.
 * Contains a link that triggers an inline completion in the editor
 * and a button that opens the completion history view.
 */
internal class CompletionRowContent(
    private val pluginScope: fleet.kernel.plugins.PluginScope,
    private val editor: EditorEntity,
    private val plugin: PluginScope
) : Function1<RowScope, Unit> {
    override fun invoke(rowScope: RowScope) {
        // Assumes the RowScope passed in is also a ElnoviaContext; any other RowScope fails this
        // cast with ClassCastException.
        val context = rowScope as ElnoviaContext
        context.Link("Trigger completion", TextStyleKeys.medium, onClick = {
            pluginScope.changeAsync {
                triggerInlineCompletion(editor)
            }
        })
        // A weight of 1 takes all leftover row width, pushing the history button to the row's end.
        context.Spacer(modifier = with(rowScope) { Modifier.weight(1f) })
        context.withTooltip("Completion History Tool") {
            Button(icon = IconKeys.openInTab, style = ghostButtonStyle(), onClick = {
                plugin.launch {
                    // The history view is opened with Unit as its argument.
                    goToView(AiCompletionHistoryViewTypeId, Unit, actionContext)
                }
            })
        }
    }

}
