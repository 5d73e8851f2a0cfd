/*
 * Models a Python toolchain error as a durable, shareable notification entity. The companion
 * declares four required attributes, and the instance properties read them back by delegation for
 * the entity named by eid.
 */
package fleet.python.common

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Indexing
import fleet.api.FileAddress
import fleet.common.notifications.SharedNotificationPayload
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer

data class PythonToolchainErrorNotificationPayload(override val eid: EID) : SharedNotificationPayload {
  companion object : DurableEntityType<PythonToolchainErrorNotificationPayload>(PythonToolchainErrorNotificationPayload::class, ::PythonToolchainErrorNotificationPayload) {
    /**
     * Indexed as unique, so no two payload entities may share an executable address.
     */
    val ExecutableAddressAttr = requiredValue("executableAddress", FileAddress.serializer(), Indexing.UNIQUE)
    val TitleAttr = requiredValue("title", String.serializer())
    val DescriptionAttr = requiredValue("description", String.serializer())
    val WaitingForRetryAttr = requiredValue("waitingForRetry", Boolean.serializer())
  }

  val executableAddress by ExecutableAddressAttr
  val title by TitleAttr
  val description by DescriptionAttr
  val waitingForRetry by WaitingForRetryAttr
}
