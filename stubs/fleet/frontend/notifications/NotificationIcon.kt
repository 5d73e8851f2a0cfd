// Stand-in for the host's notifications: the icon a notification shows, by its theme key.
package fleet.frontend.notifications

import fleet.compose.theme.ThemeKey

data class NotificationIcon(val key: ThemeKey<String>) {
  companion object {
    val info = NotificationIcon(ThemeKey("notification.info"))
    val warning = NotificationIcon(ThemeKey("notification.warning"))
    val error = NotificationIcon(ThemeKey("notification.error"))
    val success = NotificationIcon(ThemeKey("notification.success"))
  }
}
