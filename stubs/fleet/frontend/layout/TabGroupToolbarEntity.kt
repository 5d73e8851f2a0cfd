// Stand-in for the host's frontend layout: the one toolbar a tab group shows over its tabs; deleting the group deletes it.
package fleet.frontend.layout

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.get

interface TabGroupToolbarEntity : Entity {
  val tabGroup: TabGroupEntity get() = this[tabGroupAttr]

  companion object : Mixin<TabGroupToolbarEntity>(TabGroupToolbarEntity::class) {
    val tabGroupAttr = requiredRef<TabGroupEntity>("tabGroup", RefFlags.CASCADE_DELETE_BY, RefFlags.UNIQUE)
  }
}
