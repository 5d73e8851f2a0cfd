/*
 * Upserts the auto-import entity for a notification inside one shared change. It finds the entity
 * by project root address or creates one, copies the notification's values and the service
 * provider onto it, and returns it.
 */
package fleet.plugins.smartMode.common.impl

import com.jetbrains.rhizomedb.entity

import fleet.api.AutoImportApi
import fleet.api.AutoImportNotification
import fleet.common.topology.Service
import fleet.kernel.change
import fleet.kernel.shared

suspend fun updateAutoImportEntity(
  notification: AutoImportNotification,
  autoImportService: Service<AutoImportApi>,
): AutoImportEntity = change {
  shared {
    // The lookup goes through the unique address index. On a miss, new fills every required
    // attribute, so the created entity is valid.
    val entity = AutoImportEntity.ProjectRootFileAddressAttr.entity(notification.projectRootFileAddress)
                 ?: new(AutoImportEntity) {
                   it[AutoImportEntity.ProjectRootFileAddressAttr] = notification.projectRootFileAddress
                   it[AutoImportEntity.HasPendingChangesAttr] = false
                   it[AutoImportEntity.AutoImportEnabledAttr] = notification.autoImportEnabled
                   it[AutoImportEntity.BuildSystemIdAttr] = notification.buildSystemId
                   it[AutoImportEntity.AutoImportServiceAttr] = autoImportService.provider
                 }

    // These lines run for found and new entities alike, so the initial false set for pending
    // changes on a new entity is immediately replaced by the notification's value.
    entity[AutoImportEntity.AutoImportEnabledAttr] = notification.autoImportEnabled
    entity[AutoImportEntity.HasPendingChangesAttr] = notification.hasPendingChanges

    // Only update the build system id when there are pending changes or it was never populated.
    if (notification.hasPendingChanges || entity.buildSystemId == null) {
      // For example, if a stored id exists and hasPendingChanges is false, the stored id is kept
      // even when the notification carries null.
      entity[AutoImportEntity.BuildSystemIdAttr] = notification.buildSystemId
    }

    entity[AutoImportEntity.AutoImportServiceAttr] = autoImportService.provider

    entity
  }
}
