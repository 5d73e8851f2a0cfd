// Stand-in for the host's notifications: showing a notification, and contributing the categories they come in.
package fleet.frontend.notifications

import com.jetbrains.rhizomedb.ChangeScope
import fleet.kernel.plugins.ContributionScope

/** Creates the notification [title] in [category]; it stays until it is deleted. */
fun ChangeScope.showNotification(
  category: NotificationCategory,
  title: String,
  icon: NotificationIcon? = null,
  text: String? = null,
  button: NotificationButton? = null,
  buttonPrimary: NotificationButtonPrimary? = null,
  links: List<NotificationLink> = emptyList(),
): NotificationEntity = new(NotificationEntity) {
  it[NotificationEntity.categoryIdAttr] = category.id.id
  it[NotificationEntity.categoryAttr] = category.id
  it[NotificationEntity.titleAttr] = title
  it[NotificationEntity.iconAttr] = icon
  it[NotificationEntity.textAttr] = text
  it[NotificationEntity.buttonsAttr] = listOfNotNull(buttonPrimary, button)
  it[NotificationEntity.linksAttr] = links
}

/** Contributes the category (kind "notificationCategory"). */
fun ContributionScope.notificationCategory(category: NotificationCategory) =
  contribute("notificationCategory", category.id.id, category)
