// Stand-in for the host's frontend layout: a window of the application.
package fleet.frontend.layout

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class WindowEntity(override val eid: EID) : Entity {
  val id: Long? by idAttr

  companion object : EntityType<WindowEntity>(WindowEntity::class, ::WindowEntity) {
    val positionAttr = optionalTransient<WindowPosition>("position")
    /** The id the window system knows the window by. */
    val idAttr = optionalTransient<Long>("id", com.jetbrains.rhizomedb.Indexing.INDEXED)
  }
}
