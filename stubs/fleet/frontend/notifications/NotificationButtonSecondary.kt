// Stand-in for the host's notifications: a plain button of a notification.
package fleet.frontend.notifications

import elnovia.ui.events.HandlerScope

class NotificationButtonSecondary(override val title: String, override val handler: HandlerScope.(NotificationEntity) -> Unit) : NotificationButton {
  override fun toString(): String = "NotificationButtonSecondary($title)"
}
