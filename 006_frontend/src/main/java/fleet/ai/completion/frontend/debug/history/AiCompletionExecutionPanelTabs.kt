package fleet.ai.completion.frontend.debug.history

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.tabs.Tab
import elnovia.ui.withModifier

/**
 * Fixes the tab strip at 32dp high. The cast assumes this ColumnScope is also a ElnoviaContext; any
 * other scope throws ClassCastException.
 */
internal val AiCompletionExecutionPanelTabs: (ColumnScope, List<Tab>, List<Tab>, StateCell<String>, ((RowScope) -> Unit)?) -> Unit = { tabsScope, left, right, state, suffix ->
  (tabsScope as ElnoviaContext).withModifier(Modifier.height(32.dp), AiCompletionExecutionPanelTabsContent(tabsScope, left, right, state, suffix))
}
