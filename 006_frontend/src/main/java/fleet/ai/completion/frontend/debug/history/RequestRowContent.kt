/*
 * Builds the request header row. A bold "Request" label comes first, then a flexible spacer pushes
 * the dump toggle and the copy button to the row's end, each in its own tooltip.
 */
package fleet.ai.completion.frontend.debug.history

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.keys.TextStyleKeys
import fleet.kernel.plugins.PluginScope
import elnovia.StateCell
import elnovia.windowManagement.api.WindowManager

internal fun RowScope.RequestRowContent(
  showRawRequest: StateCell<Boolean>,
  pluginScope: PluginScope,
  windowManager: WindowManager,
  request: String,
) {
  UiText("Request", style = TextStyleKeys.defaultSemiBold)
  Spacer(Modifier.weight(1f))
  withTooltip("Show Dump") {
    // The value built from the shared cell is invoked with this tooltip block's receiver.
    ShowRawRequestToggle(showRawRequest)(this)
  }
  withTooltip("Copy Dump") {
    CopyDumpTooltipContent(pluginScope, windowManager, request)
  }
}
