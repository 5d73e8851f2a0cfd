/*
 * Stacks two vertically centred rows separated by a SPACE-high spacer. The first row is built by
 * ProviderControlsRow from the settings and plugin scope. The second is built by ProviderRowBlock,
 * which also takes the provider entity for the context dropdown.
 */
package fleet.ai.completion.frontend.debug.invocation

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import fleet.ai.completion.frontend.AiCompletionProviderEntity
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext

internal class ProviderSectionBlock(
  val providerSettings: AiCompletionProviderSettingsEntity,
  val pluginScope: PluginScope,
  val providerEntity: AiCompletionProviderEntity,
) : (ElnoviaContext) -> Unit {
  override fun invoke(elnovia: ElnoviaContext): Unit {
    elnovia.Row(
      verticalAlignment = Alignment.CenterVertically, content = ProviderControlsRow(
        providerSettings,
        pluginScope
      )
    )
    elnovia.Spacer(Modifier.height(SPACE))
    // Only this row needs the provider entity, because the dropdown's strategy list comes from its
    // provider.
    elnovia.Row(verticalAlignment = Alignment.CenterVertically, content = ProviderRowBlock(
      providerEntity,
      providerSettings, pluginScope
    ))
  }
}
