/*
 * Draws two buttons in a row for a chat restore point. "Open Snapshots", with the AI button style,
 * runs ShowLocalHistoryAction. "Undo", with the standard button style, runs
 * UndoRestorePointAction. Both actions get the same plugin scope and restore point, and an 8 dp
 * spacer separates the buttons.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.ai.frontend.localHistory.AiChatRestoreState
import fleet.compose.theme.ai.aiButtonStyle
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.buttonStyle
import fleet.kernel.plugins.PluginScope

internal class WorkspaceRevertedMessageButtons(
  private val pluginScope: PluginScope,
  private val restorePoint: AiChatRestoreState,
) : Function1<RowScope, Unit> {
  override fun invoke(rowScope: RowScope) {
    rowScope.Button(
      label = "Open Snapshots",
      style = rowScope.aiButtonStyle(),
    ) { ShowLocalHistoryAction(pluginScope, restorePoint)(this) }
    rowScope.Spacer(Modifier.width(8.dp))
    rowScope.Button(
      label = "Undo",
      style = rowScope.buttonStyle(),
    ) { UndoRestorePointAction(pluginScope, restorePoint)(this) }
  }
}
