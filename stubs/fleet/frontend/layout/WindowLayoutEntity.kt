// Stand-in for the host's frontend layout: the layout of one window, the root of its parts.
package fleet.frontend.layout

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.entities

data class WindowLayoutEntity(override val eid: EID) : LayoutEntity {
  val window: WindowEntity by windowAttr
  val header: WindowHeaderEntity? get() = entities(LayoutEntity.parentAttr, this).filterIsInstance<WindowHeaderEntity>().singleOrNull()

  companion object : EntityType<WindowLayoutEntity>(WindowLayoutEntity::class, ::WindowLayoutEntity, LayoutEntity) {
    val windowAttr = requiredRef<WindowEntity>("window", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
  }
}
