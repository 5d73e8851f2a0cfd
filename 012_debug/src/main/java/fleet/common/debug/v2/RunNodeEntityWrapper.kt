/*
 * Durable wrapper that references a run node so it can act as a debug-session parent; status is
 * forwarded from the node on each read.
 */
package fleet.common.debug.v2

import com.jetbrains.rhizomedb.EID
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus
import fleet.common.run.api.requestEntity
import fleet.common.run.api.root
import fleet.kernel.DurableEntityType

data class RunNodeEntityWrapper(override val eid: EID) : DebugSessionParentEntity {
  val runNodeEntity: RunNodeEntity by runNodeEntityAttr
  override val canRerun: Boolean
    get() {
      // Rerun is allowed if the root node has no request entity, or if its request is not hidden.
      val request = requestEntity(runNodeEntity.root)
      return request == null || !request.isHidden
    }
  override val status: RunNodeStatus
    get() = runNodeEntity.status

  companion object : DurableEntityType<RunNodeEntityWrapper>(RunNodeEntityWrapper::class, ::RunNodeEntityWrapper) {
    val runNodeEntityAttr = requiredRef<RunNodeEntity>("runNodeEntity")
  }
}
