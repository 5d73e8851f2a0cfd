/*
 * Registers a run destination notification category and shows notifications under it.
 * Notifications come either from shared payload entities or from direct calls within a change
 * scope. Registration and display use one category object, so both refer to the same id.
 */
package fleet.plugins.runDestination.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.notificationCategory
import fleet.frontend.notifications.sharedNotificationReporter
import fleet.frontend.notifications.showNotification
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.plugins.runDestination.common.SharedRunDestinationNotificationPayloadEntity
import org.jetbrains.annotations.Nls

private val RunDestinationCategoryId = NotificationCategoryId("run-destination")

private val RunDestinationNotificationCategory = NotificationCategory(
  id = RunDestinationCategoryId,
  title = "Run Destination"
)

fun ContributionScope.registerRunDestinationNotifications() {
  notificationCategory(RunDestinationNotificationCategory)
  // Each reported shared payload becomes a notification in its own change transaction, carrying
  // over its title, description and type.
  sharedNotificationReporter(SharedRunDestinationNotificationPayloadEntity) {
    change {
      showRunDestinationNotification(it.title, it.description, it.type)
    }
  }
}

internal fun ChangeScope.showRunDestinationNotification(
  @Nls(capitalization = Nls.Capitalization.Sentence)
  title: String,
  description: String,
  type: SharedRunDestinationNotificationPayloadEntity.Type,
): NotificationEntity {
  // The when is used as an expression and covers only Info and Error, so adding a type without an
  // icon fails to compile.
  val icon = when (type) {
    SharedRunDestinationNotificationPayloadEntity.Type.Info -> NotificationIcon.info
    SharedRunDestinationNotificationPayloadEntity.Type.Error -> NotificationIcon.error
  }

  return showNotification(
    RunDestinationNotificationCategory,
    title,
    icon,
    description
  )
}
