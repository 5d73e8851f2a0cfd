/*
 * Checkbox callback that wraps the new checked state in a SetControlModelChange and passes it to
 * the plugin scope's changeAsync.
 */
package fleet.ai.completion.frontend.debug.invocation

import fleet.kernel.plugins.PluginScope

internal class ControlModelToggle(val pluginScope: PluginScope, val providerSettings: AiCompletionProviderSettingsEntity) : (Boolean) -> Unit {
  override fun invoke(enabled: Boolean) {
    pluginScope.changeAsync(SetControlModelChange(providerSettings, enabled))
  }
}
