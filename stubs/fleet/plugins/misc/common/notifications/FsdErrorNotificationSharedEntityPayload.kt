// Stand-in for the host's shared notification payload of a file-system daemon error: its notification id and error code.
package fleet.plugins.misc.common.notifications

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Indexing
import fleet.common.notifications.SharedNotificationPayload
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer

data class FsdErrorNotificationSharedEntityPayload(override val eid: EID) : SharedNotificationPayload {
  val id: String by idAttr
  val errorCode: String by errorCodeAttr

  companion object : DurableEntityType<FsdErrorNotificationSharedEntityPayload>(
    FsdErrorNotificationSharedEntityPayload::class, ::FsdErrorNotificationSharedEntityPayload) {
    val idAttr = requiredValue("id", String.serializer(), Indexing.UNIQUE)
    val errorCodeAttr = requiredValue("errorCode", String.serializer())
  }
}
