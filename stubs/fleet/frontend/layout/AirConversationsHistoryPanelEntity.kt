// Stand-in for the host's frontend layout: the panel of a window that lists the AI chats held before.
package fleet.frontend.layout

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType

data class AirConversationsHistoryPanelEntity(override val eid: EID) : LayoutEntity {
  companion object : EntityType<AirConversationsHistoryPanelEntity>(AirConversationsHistoryPanelEntity::class, ::AirConversationsHistoryPanelEntity, LayoutEntity)
}
