package fleet.plugins.devkit.frontend

import fleet.frontend.notifications.NotificationEntity
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.ui.events.HandlerScope

/** Deletes the notification it was clicked in, in a change launched in pluginScope. */
class DeleteLinkHandler(private val pluginScope: PluginScope) : (HandlerScope, NotificationEntity) -> Unit {
  override fun invoke(handlerScope: HandlerScope, notification: NotificationEntity) {
    pluginScope.launch {
      change { notification.delete() }
    }
  }
}
