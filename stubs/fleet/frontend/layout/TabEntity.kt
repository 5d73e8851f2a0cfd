// Stand-in for the host's frontend layout: a tab that shows one view entity, in a tab group.
package fleet.frontend.layout

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class TabEntity(override val eid: EID) : LayoutEntity {
  companion object : EntityType<TabEntity>(TabEntity::class, ::TabEntity) {
    val viewAttr = requiredRef<Entity>("view")
    val tabGroupAttr = optionalRef<TabGroupEntity>("tabGroup")
  }
}
