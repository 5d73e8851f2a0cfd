// Stand-in for the host's run API: an entity that launches the run tasks of its task type (`typeAttr`).
package fleet.workspace.run.api

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Mixin
import fleet.protocol.run.RunTask
import fleet.protocol.run.TaskType

interface RunTaskLauncher : Entity {
  /** Starts the task; null where nothing was started. */
  suspend fun launch(runTask: RunTask): RunOutput?

  companion object : Mixin<RunTaskLauncher>(RunTaskLauncher::class) {
    val typeAttr = requiredValue("type", TaskType.serializer())
  }
}
