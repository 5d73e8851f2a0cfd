/*
 * Reports a backend notification payload by running a CreateBackendNotification change through
 * fleet.kernel.change and returning the NotificationEntity that change yields. The plugin scope is
 * held only so it can be handed to that change.
 */
package fleet.plugins.smartMode.frontend.impl

import fleet.common.notifications.SharedNotificationPayload
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.SharedNotificationReporter
import fleet.kernel.plugins.PluginScope
import fleet.plugins.smartMode.common.api.SharedBackendNotificationPayload

internal class BackendNotificationReporter<E : SharedNotificationPayload> (
  private val pluginScope : PluginScope,
) : SharedNotificationReporter<SharedBackendNotificationPayload> {
  override suspend fun report(notification : SharedBackendNotificationPayload) : NotificationEntity {
    return fleet.kernel.change(CreateBackendNotification(notification = notification, pluginScope = pluginScope))
  }
}
