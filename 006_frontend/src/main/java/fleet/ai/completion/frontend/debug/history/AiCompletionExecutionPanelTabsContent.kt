package fleet.ai.completion.frontend.debug.history

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.tabs.DefaultTabsGroup
import elnovia.ui.components.tabs.Tab

/**
 * Wraps the tab group as a function value so it can be handed to withModifier. A null suffix is
 * passed on to the group unchanged.
 */
internal class AiCompletionExecutionPanelTabsContent(
  private val tabsScope: ColumnScope,
  private val left: List<Tab>,
  private val right: List<Tab>,
  private val state: StateCell<String>,
  private val suffix: ((RowScope) -> Unit)?
): Function1<ElnoviaContext, Unit> {
  // The tabs are laid out in the enclosing column scope, not in the modifier's context.
  override operator fun invoke(cx: ElnoviaContext) { tabsScope.DefaultTabsGroup(left, right, state, suffix) }
}
