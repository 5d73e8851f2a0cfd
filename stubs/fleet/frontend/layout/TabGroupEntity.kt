// Stand-in for the host's frontend layout: a group of view tabs in one panel of a window, with where it has navigated.
package fleet.frontend.layout

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class TabGroupEntity(override val eid: EID) : Entity {
  val navigationHistory: NavigationHistory by navigationHistoryAttr
  /** The tab the group shows, once one is made active. */
  val active: TabEntity? by activeAttr
  /** The part of the group that takes the focus when the group has it: its active tab. */
  val focusedChild: LayoutEntity? get() = active

  companion object : EntityType<TabGroupEntity>(TabGroupEntity::class, ::TabGroupEntity) {
    val navigationHistoryAttr = requiredTransient<NavigationHistory>("navigationHistory")
    val toolPositionAttr = optionalTransient<ToolPosition>("toolPosition")
    val activeAttr = optionalRef<TabEntity>("active")
  }
}
