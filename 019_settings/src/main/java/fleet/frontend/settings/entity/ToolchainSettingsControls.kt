package fleet.frontend.settings.entity

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import elnovia.ElnoviaContext
import fleet.frontend.LocalPluginScope
import fleet.frontend.settings.layout.sdkChooser
import fleet.toolchain.common.impl.ActiveToolchainBindEntity
import fleet.toolchain.frontend.impl.ToolchainSettingsDescriptorEntity
import fleet.frontend.settings.SettingsGroup

/**
 * The controls of one toolchain group for one project: a chooser per binding, with a reset of the
 * user's choice beside it.
 */
internal class ToolchainSettingsControls(
  private val group: SettingsGroup,
  private val bindingsWithDescriptors: List<Pair<ActiveToolchainBindEntity, ToolchainSettingsDescriptorEntity>>,
) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) = with(context) {
    val pluginScope = getCurrent(LocalPluginScope)
    Column {
      for ((binding, descriptor) in bindingsWithDescriptors) {
        Row {
          sdkChooser(binding, descriptor)
          SettingsRowContent(listOf(binding to descriptor), pluginScope)(this)
        }
      }
    }
  }
}
