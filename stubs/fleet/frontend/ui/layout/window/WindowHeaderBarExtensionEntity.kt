// Stand-in for the host's window layout: what a plug-in shows in one slot of the header bar.
package fleet.frontend.ui.layout.window

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import kotlinx.serialization.builtins.serializer

data class WindowHeaderBarExtensionEntity(override val eid: EID) : Entity {
  val key: String by keyAttr
  val bar: WindowHeaderBar by barAttr

  companion object : EntityType<WindowHeaderBarExtensionEntity>(WindowHeaderBarExtensionEntity::class, ::WindowHeaderBarExtensionEntity) {
    val keyAttr = requiredValue("key", String.serializer())
    val barAttr = requiredTransient<WindowHeaderBar>("bar")
  }
}
