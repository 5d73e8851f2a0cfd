/*
 * Supplies the sticky lines menu: for any context it returns one menu entry, labelled Disable
 * Sticky Lines, whose action is a HideStickyLinesAction built with the held plugin scope.
 */
package fleet.frontend.stickyLinesView

import fleet.compose.theme.components.MenuItem
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.model.ActionContext

internal class DisableStickyLinesMenu(private val pluginScope: PluginScope) : (ElnoviaContext, ActionContext) -> List<MenuItem> {
  override fun invoke(context: ElnoviaContext, actionContext: ActionContext): List<MenuItem> {
    return listOf(
      MenuItem.Action(
        name = "Disable Sticky Lines",
        action = HideStickyLinesAction(pluginScope),
      )
    )
  }
}
