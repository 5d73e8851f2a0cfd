// Stand-in for the host's settings notifications: their category, and showing one.
package fleet.frontend.settings.notification

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.showNotification

val settingsCategory = NotificationCategory(NotificationCategoryId("settings"), "Settings")

fun ChangeScope.createSettingsNotification(title: String, text: String, type: SettingsNotificationType): NotificationEntity =
  showNotification(settingsCategory, title, when (type) {
    SettingsNotificationType.ERROR -> NotificationIcon.error
    SettingsNotificationType.WARNING -> NotificationIcon.warning
    SettingsNotificationType.INFO -> NotificationIcon.info
  }, text)
