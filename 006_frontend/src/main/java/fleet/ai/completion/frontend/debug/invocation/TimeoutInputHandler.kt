/*
 * Handles edits to the timeout field by storing the trimmed text and sending a
 * SetContextTimeoutChange when it parses.
 */
package fleet.ai.completion.frontend.debug.invocation

import fleet.kernel.plugins.PluginScope
import kotlin.time.Duration.Companion.milliseconds
import elnovia.StateCell
import elnovia.set
import elnovia.ui.events.HandlerScope

internal class TimeoutInputHandler(val timeoutInputState: StateCell<String>, val pluginScope: PluginScope, val providerSettings: AiCompletionProviderSettingsEntity) :
  (HandlerScope, String) -> Unit {
  override fun invoke(handlerScope: HandlerScope, timeoutInput: String) {
    // Invalid text such as "-5" is still kept, so it stays visible while the setting keeps its
    // last value.
    timeoutInputState.set(timeoutInput.trim())
    // Only a non-negative whole number of milliseconds updates the stored timeout
    val contextTimeout = timeoutInput.trim().toIntOrNull()
                           ?.takeIf { it >= 0 }
                           ?.milliseconds
    // " 250 " yields 250 ms; "3000000000" exceeds Int and is ignored.
    if (contextTimeout != null) {
      pluginScope.changeAsync(SetContextTimeoutChange(providerSettings, contextTimeout))
    }
  }
}
