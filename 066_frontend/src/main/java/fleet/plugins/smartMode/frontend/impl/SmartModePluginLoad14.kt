/*
 * Supplies an action builder whose presenter dynamically renders a smart mode status indicator
 * bound to the plugin scope.
 */
package fleet.plugins.smartMode.frontend.impl

import fleet.kernel.plugins.PluginScope
import elnovia.model.ActionBuilder
import elnovia.model.Presenter

internal fun smartModeAction(
  pluginScope: PluginScope,
): ActionBuilder.() -> Presenter = {
  dynamic {
    SmartModeStatusIndicator(pluginScope)
  }
}
