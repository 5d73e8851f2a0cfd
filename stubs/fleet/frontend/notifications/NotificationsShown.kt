// Stand-in for the host's notifications: the other forms of showing one (a problem's, a backend's, an error), and reporting shared payloads.
package fleet.frontend.notifications

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EntityType
import fleet.common.notifications.SharedNotificationPayload
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach

/** Shows [title] with [descriptor] as its longer text; a sticky one stays until dismissed. */
fun ChangeScope.showNotification(
  category: NotificationCategory,
  title: String,
  icon: NotificationIcon?,
  descriptor: String?,
  isSticky: Boolean,
  links: List<NotificationLink> = emptyList(),
): NotificationEntity = showNotification(category, title, icon, links = links).also {
  it[NotificationEntity.descriptionAttr] = descriptor
  it[NotificationEntity.isStickyAttr] = isSticky
}

fun ChangeScope.showNotification(
  category: NotificationCategory,
  title: String,
  notificationIcon: NotificationIcon,
  longDescription: String?,
): NotificationEntity = showNotification(category, title, notificationIcon, longDescription, isSticky = false)

private val errorCategory = NotificationCategory(NotificationCategoryId("error"), "Error")

/** Shows the error [caption] with [text]. */
fun ChangeScope.createErrorNotification(text: String, caption: String): NotificationEntity =
  showNotification(errorCategory, caption, NotificationIcon.error, text, isSticky = true)

/** Shows the error [text] under the caption "Error". */
fun ChangeScope.createErrorNotification(text: String): NotificationEntity = createErrorNotification(text, "Error")

/** Contributes [reporter] (kind "notificationReporter"): each payload entity of [type] is reported once, as it appears. */
fun <E : SharedNotificationPayload> ContributionScope.sharedNotificationReporter(type: EntityType<E>, reporter: SharedNotificationReporter<E>) {
  contribute("notificationReporter", type.ident, reporter)
  worker("report ${type.ident}") { type.each().launchOnEach { reporter.report(it) } }
}

/** Shows [title] with [description] as its longer text and [actions] as its links. */
fun ChangeScope.showNotification(
  category: NotificationCategory,
  title: String,
  icon: NotificationIcon,
  description: String?,
  actions: List<NotificationLink>,
): NotificationEntity = showNotification(category, title, icon, description, isSticky = false, links = actions)
