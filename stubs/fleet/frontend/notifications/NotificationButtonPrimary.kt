// Stand-in for the host's notifications: the highlighted button of a notification.
package fleet.frontend.notifications

import elnovia.ui.events.HandlerScope

class NotificationButtonPrimary(override val title: String, override val handler: HandlerScope.(NotificationEntity) -> Unit) : NotificationButton {
  override fun toString(): String = "NotificationButtonPrimary($title)"
}
