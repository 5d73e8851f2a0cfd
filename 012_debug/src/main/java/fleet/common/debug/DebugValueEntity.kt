/*
 * Adds a required integer index attribute to debug entities through a mixin layered on
 * DebugEntity, read via the index property.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.get
import com.jetbrains.rhizomedb.getRequired
import kotlinx.serialization.serializer

interface DebugValueEntity : DebugEntity {
  val index: Int
    get() = this[indexAttr]

  companion object : Mixin<DebugValueEntity>(DebugValueEntity::class, DebugEntity) {
    internal val indexAttr = requiredValue<Int>("index", serializer())
  }
}
