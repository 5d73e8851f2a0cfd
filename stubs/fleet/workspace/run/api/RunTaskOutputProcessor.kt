// Stand-in for the host's run API: an entity that follows (and may replace) the output of the run tasks of its task type.
package fleet.workspace.run.api

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Mixin
import fleet.protocol.run.RunTask
import fleet.protocol.run.TaskType

interface RunTaskOutputProcessor : Entity {
  suspend fun processOutput(runTask: RunTask, previousOutput: RunOutput): OutputProcessingResult

  companion object : Mixin<RunTaskOutputProcessor>(RunTaskOutputProcessor::class) {
    val typeAttr = requiredValue("type", TaskType.serializer())
  }
}
