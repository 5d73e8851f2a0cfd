/*
 * Lays out one row: ProviderControlsStrategyName at least 100 dp wide, an 8 dp gap, then the
 * context dropdown filling the remaining width.
 */
package fleet.ai.completion.frontend.debug.invocation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.ai.completion.frontend.AiCompletionProviderEntity
import fleet.kernel.plugins.PluginScope
import elnovia.ui.withModifier

internal class ProviderRowBlock(
  val providerEntity: AiCompletionProviderEntity,
  val providerSettings: AiCompletionProviderSettingsEntity,
  val pluginScope: PluginScope,
) : (RowScope) -> Unit {
  override fun invoke(elnovia: RowScope): Unit {
    with(elnovia) {
      // The minimum width keeps this cell from shrinking below 100 dp while the weighted dropdown
      // takes the rest.
      withModifier(Modifier.widthIn(min = 100.dp), ProviderControlsStrategyName)
      Spacer(Modifier.width(8.dp))
      // Modifier.weight is only available with a RowScope receiver, which is why the body runs
      // inside with(elnovia).
      withModifier(Modifier.weight(1f), ContextDropdownBlock(providerEntity, providerSettings, pluginScope))
    }
  }
}
