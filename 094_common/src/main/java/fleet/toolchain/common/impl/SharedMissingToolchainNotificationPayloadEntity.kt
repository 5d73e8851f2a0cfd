/*
 * Durable entity holding the payload of a shared missing-toolchain notification: the toolchain key
 * and the active binding that raised it. Both properties read delegated attributes declared in the
 * companion object, which also serves as the entity type.
 */
package fleet.toolchain.common.impl

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.notifications.SharedNotificationPayload
import fleet.kernel.DurableEntityType
import fleet.toolchain.protocol.ToolchainKey

data class SharedMissingToolchainNotificationPayloadEntity(override val eid: EID) : SharedNotificationPayload {
  val toolchainKey: ToolchainKey by ToolchainKeyAttr

  companion object : DurableEntityType<SharedMissingToolchainNotificationPayloadEntity>(
    SharedMissingToolchainNotificationPayloadEntity::class,
    ::SharedMissingToolchainNotificationPayloadEntity
  ) {
    /**
     * Indexed as unique, so no two payloads of this type can hold the same toolchain key.
     */
    val ToolchainKeyAttr = requiredValue("toolchainKey", ToolchainKey.serializer(), Indexing.UNIQUE)

    // Removed together with the binding that triggered the notification.
    val TriggeredBindingAttr = requiredRef<ActiveToolchainBindEntity>("triggeredBinding", RefFlags.CASCADE_DELETE_BY)
  }

  val triggeredBinding: ActiveToolchainBindEntity by TriggeredBindingAttr
}
