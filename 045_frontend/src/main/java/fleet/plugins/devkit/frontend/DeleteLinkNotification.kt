/*
 * Shows a warning notification in the "Git" category titled "(8) Notification with Default link",
 * with one default link labelled "Delete". The class is a function of a ChangeScope, so it runs as
 * a change body and returns the NotificationEntity that showNotification gives back.
 */
package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.ChangeScope

import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.NotificationLinkDefault
import fleet.frontend.notifications.showNotification
import fleet.kernel.plugins.PluginScope

import elnovia.impl.RTclosure

/**
 * pluginScope is listed in the closure's context and also passed to DeleteLinkHandler, so each
 * invoke builds a new handler bound to the same scope.
 */
class DeleteLinkNotification(private val pluginScope: PluginScope) : (ChangeScope) -> NotificationEntity {
    override fun invoke(changeScope: ChangeScope): NotificationEntity {
        return changeScope.showNotification(
            category = NotificationCategory(
                id = NotificationCategoryId("git"),
                title = "Git"
            ),
            title = "(8) Notification with Default link",
            icon = NotificationIcon.warning,
            links = listOf(
                NotificationLinkDefault(
                    title = "Delete",
                    handler = RTclosure(
                        context = arrayOf(pluginScope),
                        invoke = DeleteLinkHandler(pluginScope)
                    )
                )
            )
        )
    }
}
