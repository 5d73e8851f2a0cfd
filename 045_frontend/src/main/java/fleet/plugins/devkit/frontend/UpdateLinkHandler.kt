package fleet.plugins.devkit.frontend

import fleet.frontend.notifications.NotificationEntity
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.ui.events.HandlerScope

/** Updates the text of the notification it was clicked in, in a change launched in pluginScope. */
class UpdateLinkHandler(private val pluginScope: PluginScope) : (HandlerScope, NotificationEntity) -> Unit {
  override fun invoke(p1: HandlerScope, p2: NotificationEntity) {
    pluginScope.launch {
      change { p2[NotificationEntity.textAttr] = "Updated" }
    }
  }
}
