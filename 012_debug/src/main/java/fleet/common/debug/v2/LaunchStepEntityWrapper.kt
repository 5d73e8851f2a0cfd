/*
 * Durable wrapper that references a launch step so it can act as a debug-session parent,
 * forwarding the step's status and deriving rerun from its launch context.
 */
package fleet.common.debug.v2

import com.jetbrains.rhizomedb.EID
import fleet.common.run.api.RunNodeStatus
import fleet.common.run.api.v2.LaunchStepEntity
import fleet.kernel.DurableEntityType

data class LaunchStepEntityWrapper(override val eid: EID) : DebugSessionParentEntity {
  val launchStepEntity: LaunchStepEntity<*> by LaunchStepEntityAttr
  /**
   * Rerun is allowed only when the launch context is reusable.
   */
  override val canRerun: Boolean get() = launchStepEntity.launchEntity.context.isReusable
  override val status: RunNodeStatus get() = launchStepEntity.status

  companion object : DurableEntityType<LaunchStepEntityWrapper>(LaunchStepEntityWrapper::class, ::LaunchStepEntityWrapper) {
    val LaunchStepEntityAttr = requiredRef<LaunchStepEntity<*>>("launchStepEntity")
  }
}
