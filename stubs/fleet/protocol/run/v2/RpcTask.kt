// Stand-in for the host run protocol (v2): a task as a language server hands it over: its type, payload, title, launcher modifiers, dependencies.
package fleet.protocol.run.v2

import fleet.protocol.run.TaskType
import fleet.util.Either

data class RpcTask(
  val type: TaskType,
  val task: Either<Any, Any?>,
  val title: Either<String, Any?>,
  val modifiers: List<Pair<RpcTaskModifier<*>, Either<Any?, Any?>>>,
  val dependencies: Either<List<RpcTask>, Any?>,
  val allowParallelRun: Boolean,
)
