package fleet.ai.completion.frontend.debug.history

import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.ui.events.HandlerScope
import elnovia.windowManagement.api.WindowManager

/**
 * Function-typed click handler. The event scope is unused, and every click launches a separate
 * saga.
 */
internal class CopyRequestClickHandler(
  private val pluginScope: PluginScope,
  private val windowManager: WindowManager,
  private val request: String,
) : (HandlerScope) -> Unit {
  override fun invoke(event: HandlerScope) {
    // Clipboard access suspends, so it runs in a saga on the plugin scope
    pluginScope.saga {
      PutRequestToClipboard(windowManager = windowManager, request = request).invoke()
    }
  }
}
