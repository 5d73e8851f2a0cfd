/*
 * Durable entity whose only data is a required reference to a debug session, so each instance just
 * ties one session to a console copy-output record.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity

import fleet.kernel.DurableEntityType

data class DebugConsoleCopyOutputEntity(override val eid: EID) : Entity {
  val sessionEntity: DebugSessionEntity by SessionEntityAttr

  companion object : DurableEntityType<DebugConsoleCopyOutputEntity>(DebugConsoleCopyOutputEntity::class, ::DebugConsoleCopyOutputEntity) {
    val SessionEntityAttr = requiredRef<DebugSessionEntity>("sessionEntity")
  }
}
