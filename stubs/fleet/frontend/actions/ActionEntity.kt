// Stand-in for the host's frontend actions: an action known to the store by its id.
package fleet.frontend.actions

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import elnovia.model.Action
import elnovia.model.ActionId

data class ActionEntity(override val eid: EID) : Entity {
  val action: Action by actionAttr

  companion object : EntityType<ActionEntity>(ActionEntity::class, ::ActionEntity) {
    val identifierAttr = requiredTransient<ActionId>("identifier", Indexing.UNIQUE)
    val actionAttr = requiredTransient<Action>("action")
  }
}
