package fleet.plugins.devkit.frontend

import fleet.frontend.notifications.NotificationEntity
import elnovia.ui.events.HandlerScope

/** A demo notification's control that does nothing when clicked. */
object ActionThreeHandler : (HandlerScope, NotificationEntity) -> Unit {
  override fun invoke(handlerScope: HandlerScope, notification: NotificationEntity) = Unit
}
