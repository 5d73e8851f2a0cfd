// Stand-in for the host's frontend layout: the panel of a window that holds its AI chat tabs.
package fleet.frontend.layout

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType

data class AirConversationPanelEntity(override val eid: EID) : LayoutEntity {
  companion object : EntityType<AirConversationPanelEntity>(AirConversationPanelEntity::class, ::AirConversationPanelEntity, LayoutEntity)
}
