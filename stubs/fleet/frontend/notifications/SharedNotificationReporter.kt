// Stand-in for the host's notifications: shows the notification a shared payload entity asks for.
package fleet.frontend.notifications

import fleet.common.notifications.SharedNotificationPayload

fun interface SharedNotificationReporter<E : SharedNotificationPayload> {
  suspend fun report(notification: E): NotificationEntity
}
