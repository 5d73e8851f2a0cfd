/*
 * Offers two ways to show a "Git" warning notification with a primary button. The class, a
 * function of a ChangeScope, adds an "Action 1" button handled by PrimaryButtonHandler and an
 * external "Action 2" link. The internal extension primaryButtonNotification shows only a button
 * labelled "Action".
 */
package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.ChangeScope

import fleet.frontend.notifications.NotificationButtonPrimary
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.NotificationLinkExternal
import fleet.frontend.notifications.showNotification

import elnovia.impl.RTclosure

/**
 * Takes no constructor state, so its RTclosure has an empty context array.
 */
class PrimaryButtonNotification  : (ChangeScope) -> NotificationEntity {
    override fun invoke(changeScope: ChangeScope): NotificationEntity {
        return changeScope.showNotification(
            category = NotificationCategory(
                id = NotificationCategoryId("git"),
                title = "Git"
            ),
            title = "(10) Notification with button and link",
            icon = NotificationIcon.warning,
            buttonPrimary = NotificationButtonPrimary(
                title = "Action 1",
                handler = RTclosure(context = arrayOf(), invoke = PrimaryButtonHandler)
            ),
            links = listOf(
                NotificationLinkExternal(
                    title = "Action 2",
                    href = "https://tracker.example/"
                )
            )
        )
    }
}

internal fun ChangeScope.primaryButtonNotification(): NotificationEntity {
  val id = NotificationCategoryId("git")
  val category = NotificationCategory(id, "Git")

  // Category, title and icon are passed by position, and the button's handler is an empty trailing
  // lambda.
  return showNotification(category, "(6) Notification with Primary button", NotificationIcon.warning,
                          button = NotificationButtonPrimary("Action") { })
}
