/*
 * Provides a constructor-style extension on SharedChangeScope that creates a
 * SharedIntellijXmxNotificationPayloadEntity inside a shared change and fills its five attributes
 * from the arguments. It also defines a SmartModeProblemId constant for a failed download.
 */
package fleet.plugins.intellij.common

import fleet.api.HostId
import fleet.kernel.SharedChangeScope
import fleet.plugins.smartMode.common.api.SmartModeProblemId

fun SharedChangeScope.SharedIntellijXmxNotificationEntity(
  title: String,
  message: String,
  saveButtonText: String,
  newXmxMbValue: Int,
  hostId: HostId?,
): SharedIntellijXmxNotificationPayloadEntity =
  new(SharedIntellijXmxNotificationPayloadEntity) {
    it.set(SharedIntellijXmxNotificationPayloadEntity.titleAttr, title)
    it.set(SharedIntellijXmxNotificationPayloadEntity.messageAttr, message)
    it.set(SharedIntellijXmxNotificationPayloadEntity.saveButtonTextAttr, saveButtonText)
    it.set(SharedIntellijXmxNotificationPayloadEntity.newXmxMbValueAttr, newXmxMbValue)
    // hostId is the only nullable parameter because hostIdAttr is the entity's only optional
    // attribute.
    it.set(SharedIntellijXmxNotificationPayloadEntity.hostIdAttr, hostId)
  }

val IntelliJDownloadFailed: SmartModeProblemId = SmartModeProblemId("intellij.backend.failed.download")
