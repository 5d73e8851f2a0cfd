/*
 * Shows a notification in one shared backend category for a message of a given backend type and
 * picks its icon from that type. It is an extension on ChangeScope and returns the
 * NotificationEntity that showNotification gives back.
 */
package fleet.plugins.smartMode.frontend.api

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.BackendNotificationType
import fleet.frontend.icons.IconKeys
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.showNotification
import org.jetbrains.annotations.Nls

/**
 * Every notification from createBackendNotification is filed under this category, with id
 * "backend" and label "Backend".
 */
val BackendNotificationCategory = NotificationCategory(NotificationCategoryId("backend"), "Backend")
/**
 * A null longDescription stays null; any other value is interpolated into a new string.
 */
fun ChangeScope.createBackendNotification(@Nls(capitalization = Nls.Capitalization.Sentence) title: String,
                                          notificationType: BackendNotificationType,
                                          longDescription: String? = null): NotificationEntity =
  showNotification(
    category = BackendNotificationCategory,
    title = title,
    notificationIcon = when (notificationType) {
      BackendNotificationType.ERROR -> NotificationIcon.error
      BackendNotificationType.WARNING -> NotificationIcon.warning
      BackendNotificationType.INFO -> NotificationIcon.info
      // LOG has no predefined NotificationIcon constant here, so one is built from the words icon
      // key.
      BackendNotificationType.LOG -> NotificationIcon(IconKeys.words)
    },
    longDescription = if (longDescription != null) "$longDescription" else null
  )
