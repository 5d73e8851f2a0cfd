/*
 * Declares a durable database entity holding one required Boolean, which the value property reads
 * through the attribute defined in the companion object.
 */
package fleet.rust.common

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer

data class RustLspInitFinishedEntity(override val eid: Int) : Entity {
  /**
   * Delegates to valueAttr, so each read goes to the stored attribute.
   */
  val value: Boolean by valueAttr

  companion object : DurableEntityType<RustLspInitFinishedEntity>(RustLspInitFinishedEntity::class,
                                                                  ::RustLspInitFinishedEntity) {
    val valueAttr: Attributes<RustLspInitFinishedEntity>.Required<Boolean> = requiredValue("value", Boolean.serializer())
  }
}
