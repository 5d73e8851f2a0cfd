/*
 * Handles a dropdown choice by asynchronously storing the selected string as the context strategy,
 * copying the other context settings unchanged; throws if contextSettings is null.
 */
package fleet.ai.completion.frontend.debug.invocation

import fleet.kernel.plugins.PluginScope
import elnovia.ui.events.HandlerScope

internal class DropdownSelection(private val pluginScope: PluginScope, private val providerSettings: AiCompletionProviderSettingsEntity) : (HandlerScope, String) -> Unit {
  override fun invoke(dropdown: HandlerScope, selected: String) {
    pluginScope.changeAsync {
      providerSettings[AiCompletionProviderSettingsEntity.ContextSettingsAttr] = providerSettings.contextSettings!!.copy(contextStrategy = selected)
    }
  }
}
