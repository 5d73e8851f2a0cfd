// Stand-in for the host's smart mode: what the backends that run smart mode announce, the kinds of project root they open.
package fleet.common.smartMode

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.DurableEntityType

data class SharedSmartModeStateEntity(override val eid: EID) : Entity {
  val projectRootTypes: Set<String> by projectRootTypesAttr

  companion object : DurableEntityType<SharedSmartModeStateEntity>(SharedSmartModeStateEntity::class, ::SharedSmartModeStateEntity) {
    val projectRootTypesAttr = requiredTransient<Set<String>>("projectRootTypes")
  }
}
