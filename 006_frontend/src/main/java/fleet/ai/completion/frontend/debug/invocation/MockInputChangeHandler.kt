/*
 * Receives each edit of the mock text input and schedules a MockedCompletionInputBlock. It passes
 * along the new text, the local state cell, the plugin scope and the settings entity.
 */
package fleet.ai.completion.frontend.debug.invocation

import fleet.kernel.plugins.PluginScope
import elnovia.StateCell
import elnovia.ui.events.HandlerScope

internal class MockInputChangeHandler(
  val pluginScope: PluginScope,
  val mockInputState: StateCell<String?>,
  val providerSettings: AiCompletionProviderSettingsEntity,
) : (HandlerScope, String) -> Unit {
  override fun invoke(textInputModel: HandlerScope, mockedCompletion: String): Unit {
    pluginScope.changeAsync(MockedCompletionInputBlock(mockInputState, mockedCompletion, pluginScope, providerSettings))
  }
}
