/*
 * Builds a backend notification entity inside a database change, copying the title, type and
 * description from the payload. It also attaches a follow-up change that runs when the entity is
 * disposed.
 */
package fleet.plugins.smartMode.frontend.impl

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.notifications.NotificationEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import fleet.plugins.smartMode.common.api.SharedBackendNotificationPayload
import fleet.plugins.smartMode.frontend.api.createBackendNotification

internal class CreateBackendNotification(private val notification : SharedBackendNotificationPayload, private val pluginScope: PluginScope) : (ChangeScope) -> NotificationEntity {
  override fun invoke (changeScope : ChangeScope): NotificationEntity {
    // The payload's description becomes the entity's longDescription.
    val backendNotification = changeScope.createBackendNotification(title = notification.title,
                                                             notificationType = notification.notificationType,
                                                             longDescription = notification.description)

    // The dispose hook is registered against the plugin scope. It queues a
    // BackendNotificationChange for the same payload through changeAsync instead of applying it in
    // this change.
    backendNotification.onDispose(pluginScope) {
      pluginScope.changeAsync(BackendNotificationChange(notification))
    }
    // BackendNotificationReporter.report returns this entity to its caller.
    return backendNotification
  }
}
