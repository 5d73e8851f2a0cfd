// Stand-in for the host's notifications: a notification of a title and a text.
package fleet.frontend.notifications

import com.jetbrains.rhizomedb.ChangeScope

fun ChangeScope.createSimpleNotificationWithText(category: NotificationCategory, title: String, icon: NotificationIcon?, text: String?): NotificationEntity =
  showNotification(category, title, icon, text)

/** The same, with the change it is made in given first. */
@JvmName("createSimpleNotificationWithTextIn")
fun createSimpleNotificationWithText(changeScope: ChangeScope, category: NotificationCategory, title: String, icon: NotificationIcon?, text: String?): NotificationEntity =
  changeScope.createSimpleNotificationWithText(category, title, icon, text)
