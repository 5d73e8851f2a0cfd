/*
 * Shows a warning notification in a "Git" category with one secondary button whose click handler
 * does nothing. Its ChangeScope receiver means it has to run inside a database change, and it
 * returns the created NotificationEntity.
 */
package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.notifications.NotificationButtonSecondary
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.showNotification

internal fun ChangeScope.secondaryButtonNotification(): NotificationEntity {
  val id = NotificationCategoryId("git")
  val category = NotificationCategory(id, "Git")

  return showNotification(category, "(7) Notification with Secondary button", NotificationIcon.warning,
                          button = NotificationButtonSecondary("Action") { })
}
