// Stand-in for the host's frontend: a kind of dialog as the store knows it: its key, and what makes an example of the entity it shows.
package fleet.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.get
import fleet.frontend.layout.DialogKey

data class DialogRendererEntity(override val eid: EID) : Entity {
  val dialogKey: DialogKey<*> by dialogKeyAttr
  val exampleUserEntityFactory: ((ChangeScope) -> Entity?)? get() = this[exampleUserEntityFactoryAttr]

  companion object : EntityType<DialogRendererEntity>(DialogRendererEntity::class, ::DialogRendererEntity) {
    val dialogKeyAttr = requiredTransient<DialogKey<*>>("dialogKey")
    val exampleUserEntityFactoryAttr = optionalTransient<(ChangeScope) -> Entity?>("exampleUserEntityFactory")
  }
}
