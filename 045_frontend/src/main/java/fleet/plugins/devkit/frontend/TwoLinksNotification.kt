/*
 * Shows a "Git" warning notification titled "(11) Notification with button and two links". It has
 * a primary "Action 1" button handled by ButtonLabelHandler and two external links, "Action 2" and
 * "Action 3", which point to the same href. Invoked with a ChangeScope, it returns the entity from
 * showNotification.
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
 * Holds no state, so the button's RTclosure carries an empty context and ButtonLabelHandler is
 * passed as is.
 */
class TwoLinksNotification  : (ChangeScope) -> NotificationEntity {
    override fun invoke(changeScope: ChangeScope): NotificationEntity {
        return changeScope.showNotification(
            category = NotificationCategory(
                id = NotificationCategoryId("git"),
                title = "Git"
            ),
            title = "(11) Notification with button and two links",
            icon = NotificationIcon.warning,
            buttonPrimary = NotificationButtonPrimary(
                title = "Action 1",
                handler = RTclosure(context = arrayOf(), invoke = ButtonLabelHandler)
            ),
            links = listOf(
                NotificationLinkExternal(
                    title = "Action 2",
                    href = "https://tracker.example/"
                ),
                NotificationLinkExternal(
                    title = "Action 3",
                    href = "https://tracker.example/"
                )
            )
        )
    }
}
