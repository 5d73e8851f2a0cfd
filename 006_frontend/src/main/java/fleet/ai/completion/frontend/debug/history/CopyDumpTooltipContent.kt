/*
 * Draws a ghost-style copy-icon button that copies the request text to the clipboard when clicked.
 */
package fleet.ai.completion.frontend.debug.history

import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ghostButtonStyle
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.windowManagement.api.WindowManager

internal fun ElnoviaContext.CopyDumpTooltipContent(
  pluginScope: PluginScope,
  windowManager: WindowManager,
  request: String,
) {
  // The click handler launches the suspending clipboard write as a saga on pluginScope.
  Button(
    onClick = CopyRequestClickHandler(pluginScope, windowManager, request),
    style = ghostButtonStyle(),
    iconKey = IconKeys.copy
  )
}
