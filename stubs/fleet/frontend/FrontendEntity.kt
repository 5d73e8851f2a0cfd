// Stand-in for the host's frontend: this frontend, with the parameters the dock started it with.
package fleet.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class FrontendEntity(override val eid: EID) : Entity {
  val shipParams: Any? by shipParamsAttr
  /** The name the product shows to the user. */
  val productName: String by productNameAttr

  companion object : EntityType<FrontendEntity>(FrontendEntity::class, ::FrontendEntity) {
    val shipParamsAttr = optionalTransient<Any>("shipParams")
    val productNameAttr = requiredTransient<String>("productName", defaultValue = { "Editor" })
  }
}
