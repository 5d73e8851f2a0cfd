// Stand-in for the host's notifications: the notification that reports a logged exception.
package fleet.frontend.notifications.exceptions

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.showNotification
import fleet.util.ExceptionEvent
import kotlinx.coroutines.CoroutineScope

val exceptionsCategory = NotificationCategory(NotificationCategoryId("exceptions"), "Exceptions")

/** Shows [exceptionEvent] as an error notification: its type and log message, then its message. */
fun createExceptionNotification(change: ChangeScope, coroutineScope: CoroutineScope, exceptionEvent: ExceptionEvent): NotificationEntity =
  change.showNotification(exceptionsCategory, "${exceptionEvent.throwable.type}: ${exceptionEvent.logMsg}", NotificationIcon.error,
                          text = exceptionEvent.throwable.message)
