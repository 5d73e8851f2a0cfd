/*
 * Shows a toolchain chooser in a row. It builds ordered groups of options from the binding and
 * passes them, with label, icon and callback lambdas, to expandableListChooserExt. Picking an item
 * launches a coroutine in pluginScope that calls binding.select. The add button launches a
 * coroutine that asks the descriptor to add a toolchain.
 */
package fleet.frontend.settings.layout

import androidx.compose.foundation.layout.RowScope

import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import fleet.toolchain.common.impl.ActiveToolchainBindEntity
import fleet.toolchain.common.impl.isFromSettings
import fleet.toolchain.frontend.impl.ToolchainSelection
import fleet.toolchain.frontend.impl.ToolchainSettingsDescriptorEntity
import fleet.toolchain.frontend.impl.getDistinctOptions
import fleet.toolchain.protocol.getGroup

import kotlinx.coroutines.launch

internal fun RowScope.SdkChooserRow(
  binding: ActiveToolchainBindEntity,
  currentSelection: ToolchainSelection,
  validationErrorMessage: String?,
  descriptor: ToolchainSettingsDescriptorEntity,
  pluginScope: PluginScope,
  windowEntity: WindowEntity,
) {
  val currentItem = currentSelection.effective
  // The detected toolchain is dropped here so that it appears only once, at the head of the first
  // group built below.
  val distinctItems = binding.getDistinctOptions().filterNot { it == currentSelection.detected }
  val (itemsFromSettings, otherItems) = distinctItems.partition { it.properties.isFromSettings }
  // groupBy keeps groups in the order their first item appears in the options.
  val itemsFromOtherPlugins = otherItems.groupBy { it.properties.getGroup() }
  // the detected toolchain and the ones from settings come first, in a group without a name
  val orderedGroups = buildList {
    // listOfNotNull skips a null detected toolchain, so this unnamed group may hold only settings
    // items or be empty.
    add(ItemGroup(items = listOfNotNull(currentSelection.detected) + itemsFromSettings))
    itemsFromOtherPlugins.forEach { (pluginName, item) ->
      add(ItemGroup(name = pluginName, items = item))
    }
  }

  expandableListChooserExt(
    orderedGroups,
    currentItem,
    { description -> descriptor.presentableName(description) },
    { description -> "detected".takeIf { description == currentSelection.detected } },
    { description -> descriptor.icon(description) },
    { description -> "from settings".takeIf { description.properties.isFromSettings } },
    { description ->
      pluginScope.launch {
        binding.select(description)
      }
    },
    validationErrorMessage != null,
    descriptor.addButtonText,
    {
      pluginScope.launch {
        descriptor.addToolchain(binding, windowEntity)
      }
    },
  )
}
