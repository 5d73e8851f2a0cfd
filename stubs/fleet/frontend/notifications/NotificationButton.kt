// Stand-in for the host's notifications: a button of a notification and what clicking it runs.
package fleet.frontend.notifications

import elnovia.ui.events.HandlerScope

sealed interface NotificationButton {
  val title: String
  val handler: HandlerScope.(NotificationEntity) -> Unit
}
