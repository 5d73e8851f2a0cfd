/*
 * Creates a notification payload entity within a change scope, setting its type, title and
 * description attributes in one new block; description defaults to null.
 */
package fleet.plugins.smartMode.common.api

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.BackendNotificationType

internal fun ChangeScope.SharedBackendNotificationPayload(notificationType: BackendNotificationType,  title: String, description: String? = null): SharedBackendNotificationPayload =
  new(SharedBackendNotificationPayload) {
    it[SharedBackendNotificationPayload.NotificationTypeAttr] = notificationType
    it[SharedBackendNotificationPayload.TitleAttr] = title
    it[SharedBackendNotificationPayload.DescriptionAttr] = description
  }
