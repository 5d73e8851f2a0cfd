// Stand-in for the host's run API: an entity that rewrites the run tasks of its task type before they launch, lowest `orderAttr` first.
package fleet.workspace.run.api

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Mixin
import fleet.protocol.run.RunTask
import fleet.protocol.run.TaskType
import kotlinx.serialization.builtins.serializer

interface RunTaskPreprocessor : Entity {
  suspend fun preprocess(runTask: RunTask): RunTask

  companion object : Mixin<RunTaskPreprocessor>(RunTaskPreprocessor::class) {
    val typeAttr = requiredValue("type", TaskType.serializer())
    val orderAttr = optionalValue("order", Int.serializer())
  }
}
