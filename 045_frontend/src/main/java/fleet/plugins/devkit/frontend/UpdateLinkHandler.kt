package fleet.plugins.devkit.frontend

import fleet.frontend.notifications.NotificationEntity
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.ui.events.HandlerScope

/** Updates the text of the notification it was clicked in, in a change launched in pluginScope. */
class UpdateLinkHandler(private val pluginScope: PluginScope) : (HandlerScope, NotificationEntity) -> Unit {
  override fun invoke(handlerScope: HandlerScope, notification: NotificationEntity) {
    pluginScope.launch {
      change { notification[NotificationEntity.textAttr] = "Updated" }
    }
  }
}
