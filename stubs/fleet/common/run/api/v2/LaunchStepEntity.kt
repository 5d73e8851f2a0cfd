// Stand-in for the host's run API: one step of a launch, running a task with launcher parameters of type T.
package fleet.common.run.api.v2

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.get
import fleet.common.run.api.RunNodeStatus
import fleet.kernel.DurableEntityType

data class LaunchStepEntity<T>(override val eid: EID) : Entity {
  val launchEntity: LaunchEntity by launchEntityAttr
  val taskIdentifier: TaskIdentifier by taskIdentifierAttr
  val taskPresentation: TaskPresentation by taskPresentationAttr
  val status: RunNodeStatus by statusAttr

  /** The UID of the launch this step belongs to. */
  val launchUid: fleet.util.UID get() = launchEntity[fleet.kernel.Durable.id]

  companion object : DurableEntityType<LaunchStepEntity<*>>(LaunchStepEntity::class, { LaunchStepEntity<Any?>(it) }) {
    val launchEntityAttr = requiredRef<LaunchEntity>("launchEntity")
    val taskIdentifierAttr = requiredValue("taskIdentifier", TaskIdentifier.serializer())
    val taskPresentationAttr = requiredValue("taskPresentation", TaskPresentation.serializer())
    val statusAttr = requiredValue("status", RunNodeStatus.serializer())

    /** What the launch hands the step's launcher. */
    val taskParamsAttr = requiredTransient<TaskLauncherParams<*>>("taskParams")

    /** The terminal output of the step's processes, as they write it. */
    val outputAttr = requiredTransient<StringBuffer>("output")
  }
}
