/*
 * Shows a "Git" warning notification with a primary "Delete" button and five links. "Update" and
 * "Action 3" to "Action 5" are default links with handler closures, and "Action 6" is an external
 * link with only an href. Handlers built from pluginScope list it in their RTclosure context,
 * while the stateless handler objects get an empty context array. The class is invoked with a
 * ChangeScope and returns the entity from showNotification.
 */
package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.ChangeScope

import fleet.frontend.notifications.NotificationButtonPrimary
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.NotificationLink
import fleet.frontend.notifications.NotificationLinkDefault
import fleet.frontend.notifications.NotificationLinkExternal
import fleet.frontend.notifications.showNotification
import fleet.kernel.plugins.PluginScope

import elnovia.impl.RTclosure

/**
 * DeleteButtonHandler and UpdateLinkHandler share pluginScope, and every invoke creates a new
 * instance of each.
 */
class MultipleLinksNotification(private val pluginScope: PluginScope) : (ChangeScope) -> NotificationEntity {
    override fun invoke(changeScope: ChangeScope): NotificationEntity {
        // The explicit NotificationLink type argument gives a single element type to a list that
        // mixes default and external links.
        return changeScope.showNotification(
            category = NotificationCategory(
                id = NotificationCategoryId("git"),
                title = "Git"
            ),
            title = "(12) Notification with button and multiple links",
            icon = NotificationIcon.warning,
            buttonPrimary = NotificationButtonPrimary(
                title = "Delete",
                handler = RTclosure(
                    context = arrayOf(pluginScope),
                    invoke = DeleteButtonHandler(pluginScope)
                )
            ),
            links = listOf<NotificationLink>(
                NotificationLinkDefault(
                    title = "Update",
                    handler = RTclosure(
                        context = arrayOf(pluginScope),
                        invoke = UpdateLinkHandler(pluginScope)
                    )
                ),
                NotificationLinkDefault(
                    title = "Action 3",
                    handler = RTclosure(context = arrayOf(), invoke = ActionThreeHandler)
                ),
                NotificationLinkDefault(
                    title = "Action 4",
                    handler = RTclosure(context = arrayOf(), invoke = ActionFourHandler)
                ),
                NotificationLinkDefault(
                    title = "Action 5",
                    handler = RTclosure(context = arrayOf(), invoke = ActionFiveHandler)
                ),
                NotificationLinkExternal(
                    title = "Action 6",
                    href = "https://tracker.example/"
                )
            )
        )
    }
}
