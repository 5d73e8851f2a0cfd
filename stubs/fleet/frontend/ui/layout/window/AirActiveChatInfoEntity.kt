// Stand-in for the host's window layout: what a window's title shows of the chat open in it, its name and whether it is empty.
package fleet.frontend.ui.layout.window

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.frontend.layout.WindowLayoutEntity
import kotlinx.serialization.builtins.serializer

data class AirActiveChatInfoEntity(override val eid: EID) : Entity {
  val windowLayout: WindowLayoutEntity by windowLayoutAttr
  val name: String by nameAttr
  val isEmpty: Boolean by isEmptyAttr

  companion object : EntityType<AirActiveChatInfoEntity>(AirActiveChatInfoEntity::class, ::AirActiveChatInfoEntity) {
    val windowLayoutAttr = requiredRef<WindowLayoutEntity>("windowLayout", RefFlags.CASCADE_DELETE_BY, RefFlags.UNIQUE)
    val nameAttr = requiredValue("name", String.serializer())
    val isEmptyAttr = requiredValue("isEmpty", Boolean.serializer())
  }
}
