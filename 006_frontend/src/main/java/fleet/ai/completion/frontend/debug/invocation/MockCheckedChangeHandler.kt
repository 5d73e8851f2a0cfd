/*
 * Turns a checkbox toggle into an asynchronous change, leaving the write to
 * MockedCompletionChangeBlock with the new checked state.
 */
package fleet.ai.completion.frontend.debug.invocation

import fleet.kernel.plugins.PluginScope

internal class MockCheckedChangeHandler(
  val pluginScope: PluginScope,
  val providerSettings: AiCompletionProviderSettingsEntity,
) : (Boolean) -> Unit {
  override fun invoke(newState: Boolean): Unit {
    pluginScope.changeAsync(MockedCompletionChangeBlock(providerSettings, newState))
  }
}
