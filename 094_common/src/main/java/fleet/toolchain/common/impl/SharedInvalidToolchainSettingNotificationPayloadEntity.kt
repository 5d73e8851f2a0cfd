/*
 * Declares a durable shared-notification payload entity that holds the key of a toolchain whose
 * setting is invalid. The key is read through the companion's attribute.
 */
package fleet.toolchain.common.impl

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Indexing
import fleet.common.notifications.SharedNotificationPayload
import fleet.kernel.DurableEntityType
import fleet.toolchain.protocol.ToolchainKey

internal data class SharedInvalidToolchainSettingNotificationPayloadEntity(override val eid: EID) : SharedNotificationPayload {
  val toolchainKey by toolchainKeyAttr

  companion object : DurableEntityType<SharedInvalidToolchainSettingNotificationPayloadEntity>(
    SharedInvalidToolchainSettingNotificationPayloadEntity::class,
    ::SharedInvalidToolchainSettingNotificationPayloadEntity,
  ) {
    /**
     * UNIQUE indexing allows at most one such payload for each toolchain key.
     */
    val toolchainKeyAttr = requiredValue<ToolchainKey>("toolchainKey", ToolchainKey.serializer(), Indexing.UNIQUE)
  }
}
