/*
 * Renders a dropdown of the provider's context strategies with the stored strategy selected.
 * Selection changes go to a DropdownSelection built from the plugin scope and settings entity.
 */
package fleet.ai.completion.frontend.debug.invocation

import fleet.ai.completion.frontend.AiCompletionProviderEntity
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.ui.components.Dropdown

internal class ContextDropdownBlock(
    val providerEntity: AiCompletionProviderEntity,
    val providerSettings: AiCompletionProviderSettingsEntity,
    val pluginScope: PluginScope,
) : (ElnoviaContext) -> Unit {
  override fun invoke(elnovia: ElnoviaContext): Unit {

    val contextStrategies = providerEntity.provider.contextStrategies

    // The non-null assertion throws if the settings have no context settings, so this block must
    // only be rendered once they exist.
    val contextSettings = providerSettings.contextSettings!!
    elnovia.Dropdown(items = contextStrategies, selected = contextSettings.contextStrategy,
             enabled = providerSettings.mockedCompletion == null,
             onSelectionChange = DropdownSelection(
        pluginScope,
        providerSettings
      )
    )
  }
}
