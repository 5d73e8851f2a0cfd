/*
 * Lays out the overview tab as one vertical run of children inside the column scope it is given.
 * The run is: a "General" heading, the call row, the status row, the response label, the response
 * column, and then the execution details column. Each child is emitted between an RTenterScope
 * call carrying its own integer and a matching RTexitScope. Row and column bodies are wrapped in
 * RTclosure together with an array of the values they capture, so each body only sees what its
 * constructor or lambda receives from this class.
 */
package fleet.ai.completion.frontend.debug.history

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.HorizontalSeparator
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.RTenterScope
import elnovia.impl.RTexitScope
import elnovia.impl.RTclosure
import elnovia.ui.components.tree.TreeModel
import elnovia.windowManagement.api.WindowManager

// Body of the overview tab: general metadata rows, details and the suggestion section, separated by spacers and separators.
internal class OverviewTabColumnContent(private val metadata: AiCompletionExecutionMetadata, private val showRawRequest: StateCell<Boolean>, private val pluginScope: PluginScope, private val windowManager: WindowManager, private val entity: AiCompletionHistoryViewEntity, private val model: TreeModel<Any>) : Function1<ColumnScope, Unit> {
  /**
   * Every call below casts columnScope to ElnoviaContext, so the scope passed in must also
   * implement ElnoviaContext. Otherwise the first cast throws ClassCastException before anything
   * is emitted.
   */
  override fun invoke(columnScope: ColumnScope) {
    // Every RTenterScope here is closed by an RTexitScope before the next one opens, so the
    // children sit side by side rather than nested. Keep that pairing when adding or moving a
    // child.
    RTenterScope(columnScope as ElnoviaContext, 99)
    (columnScope as ElnoviaContext).UiText("General", style = TextStyleKeys.defaultSemiBold)
    RTexitScope(columnScope as ElnoviaContext)
    RTenterScope(columnScope as ElnoviaContext, 100)
    (columnScope as ElnoviaContext).Spacer(Modifier.height(8.dp))
    RTexitScope(columnScope as ElnoviaContext)
    RTenterScope(columnScope as ElnoviaContext, 109)
    (columnScope as ElnoviaContext).Row(verticalAlignment = Alignment.CenterVertically, content = RTclosure(arrayOf(metadata), OverviewCallRow(metadata)))
    RTexitScope(columnScope as ElnoviaContext)
    RTenterScope(columnScope as ElnoviaContext, 124)
    (columnScope as ElnoviaContext).Row(verticalAlignment = Alignment.CenterVertically, content = RTclosure(arrayOf(metadata), OverviewStatusContent(metadata)))
    RTexitScope(columnScope as ElnoviaContext)
    RTenterScope(columnScope as ElnoviaContext, 125)
    (columnScope as ElnoviaContext).Spacer(Modifier.height(8.dp))
    RTexitScope(columnScope as ElnoviaContext)
    // The full-width separator has an 8dp spacer on each side. This separator divides the call and
    // status rows from the response section.
    RTenterScope(columnScope as ElnoviaContext, 126)
    (columnScope as ElnoviaContext).HorizontalSeparator(Modifier.fillMaxWidth())
    RTexitScope(columnScope as ElnoviaContext)
    RTenterScope(columnScope as ElnoviaContext, 127)
    (columnScope as ElnoviaContext).Spacer(Modifier.height(8.dp))
    RTexitScope(columnScope as ElnoviaContext)
    RTenterScope(columnScope as ElnoviaContext, 129)
    (columnScope as ElnoviaContext).Row(content = RTclosure(emptyArray(), OverviewResponseLabel))
    RTexitScope(columnScope as ElnoviaContext)
    RTenterScope(columnScope as ElnoviaContext, 130)
    (columnScope as ElnoviaContext).Spacer(Modifier.height(8.dp))
    RTexitScope(columnScope as ElnoviaContext)
    RTenterScope(columnScope as ElnoviaContext, 139)
    (columnScope as ElnoviaContext).Column(content = RTclosure(arrayOf(metadata), OverviewResponseContent(metadata)))
    RTexitScope(columnScope as ElnoviaContext)
    RTenterScope(columnScope as ElnoviaContext, 140)
    (columnScope as ElnoviaContext).Spacer(Modifier.height(8.dp))
    RTexitScope(columnScope as ElnoviaContext)
    // The second separator, padded the same way, divides the response section from the execution
    // details.
    RTenterScope(columnScope as ElnoviaContext, 141)
    (columnScope as ElnoviaContext).HorizontalSeparator(Modifier.fillMaxWidth())
    RTexitScope(columnScope as ElnoviaContext)
    RTenterScope(columnScope as ElnoviaContext, 142)
    (columnScope as ElnoviaContext).Spacer(Modifier.height(8.dp))
    RTexitScope(columnScope as ElnoviaContext)
    RTenterScope(columnScope as ElnoviaContext, 160)
    (columnScope as ElnoviaContext).Column(content = RTclosure(arrayOf(metadata, showRawRequest, pluginScope, windowManager, entity, model), { column: ColumnScope -> column.ExecutionDetailsColumnContent(metadata, showRawRequest, pluginScope, windowManager, entity, model) }))
    RTexitScope(columnScope as ElnoviaContext)
  }
}
