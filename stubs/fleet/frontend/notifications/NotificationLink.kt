// Stand-in for the host's notifications: a link under a notification's text.
package fleet.frontend.notifications

sealed interface NotificationLink {
  val title: String
}
