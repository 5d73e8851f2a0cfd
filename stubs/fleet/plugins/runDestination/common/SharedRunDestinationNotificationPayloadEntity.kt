// Stand-in for the run-destination plug-in's shared model: a notification about run destinations that the frontend shows.
package fleet.plugins.runDestination.common

import com.jetbrains.rhizomedb.EID
import fleet.common.notifications.SharedNotificationPayload
import fleet.kernel.DurableEntityType
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer

data class SharedRunDestinationNotificationPayloadEntity(override val eid: EID) : SharedNotificationPayload {
  val title: String by titleAttr
  val description: String by descriptionAttr
  val type: Type by typeAttr

  @Serializable
  enum class Type { Info, Error }

  companion object : DurableEntityType<SharedRunDestinationNotificationPayloadEntity>(
    SharedRunDestinationNotificationPayloadEntity::class, ::SharedRunDestinationNotificationPayloadEntity) {
    val titleAttr = requiredValue("title", String.serializer())
    val descriptionAttr = requiredValue("description", String.serializer())
    val typeAttr = requiredValue("type", Type.serializer())
  }
}
