/*
 * Notification category with the id amper and the shown name Amper.
 */
package fleet.plugins.amper.frontend

import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId

internal val amperNotificationCategory: NotificationCategory = NotificationCategory(NotificationCategoryId("amper"), "Amper")
