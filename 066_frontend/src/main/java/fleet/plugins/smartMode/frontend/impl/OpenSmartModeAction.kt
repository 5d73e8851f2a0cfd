/*
 * Builds an action presenter whose callback launches a coroutine. That coroutine opens the smart
 * mode dialog, starting at the local host's user home directory.
 */
package fleet.plugins.smartMode.frontend.impl

import fleet.frontend.localHost
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.Presenter

internal class OpenSmartModeAction(private val pluginScope: PluginScope): (ActionBuilder) -> Presenter {
  override fun invoke(buildAction: ActionBuilder): Presenter {
    return buildAction.callback {
      coroutineScope.launch {
        // When there is no local host, the launched coroutine ends without showing any dialog.
        localHost()?.let {
          showOpenSmartModeDialog(it.fs.userHome!!, pluginScope)
        }
      }
    }
  }
}
