// Stand-in for the host's notifications: a link that runs a handler when clicked.
package fleet.frontend.notifications

import elnovia.ui.events.HandlerScope

class NotificationLinkDefault(override val title: String, val handler: HandlerScope.(NotificationEntity) -> Unit) : NotificationLink {
  override fun toString(): String = "NotificationLinkDefault($title)"
}
