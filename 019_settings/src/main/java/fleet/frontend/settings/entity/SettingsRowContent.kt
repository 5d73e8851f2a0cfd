/*
 * Draws the trailing part of a toolchain settings row: a small spacer and a reset button with a
 * tooltip. The button appears only when some bound toolchain selection is user-made. Pressing it
 * runs one saga on the plugin scope that changes every binding in the list.
 */
package fleet.frontend.settings.entity

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.withTooltip
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.toolchain.common.impl.ActiveToolchainBindEntity
import fleet.toolchain.frontend.impl.ToolchainSettingsDescriptorEntity
import fleet.toolchain.frontend.impl.changeSelection
import fleet.toolchain.frontend.impl.getCurrentSelection
import elnovia.memo

internal class SettingsRowContent(
  private val bindingsWithDescriptors: List<Pair<ActiveToolchainBindEntity, ToolchainSettingsDescriptorEntity>>,
  private val pluginScope: PluginScope,
) : (RowScope) -> Unit {
  override fun invoke(row: RowScope) {
    with(row) {
      Spacer(Modifier.width(8.dp))
      // True when at least one binding's current selection is user-made. An empty list gives
      // false, which hides the button.
      val isSelected = memo {
        bindingsWithDescriptors.any { (activeBind, _) ->
          activeBind.getCurrentSelection().isUserSelected()
        }
      }

      // Offer a reset only when some toolchain selection was made by the user
      if (isSelected) {
        withTooltip("Reset") {
          GhostButton(IconKeys.restart) {
            // All binding entities are handed to the saga so the loop below changes them in one
            // run. The descriptors in the pairs are not used anywhere in this row.
            pluginScope.saga(*bindingsWithDescriptors.map { (activeBind, _) -> activeBind }.toTypedArray()) {
              for ((activeBind, _) in bindingsWithDescriptors) {
                activeBind.changeSelection(null)
              }
            }
          }
        }
      }
    }
  }
}
