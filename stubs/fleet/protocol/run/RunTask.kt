// Stands in for the host's run task: a task payload (JSON) filed under its type, with where and how to run it.
package fleet.protocol.run

import fleet.api.FileAddress
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class RunTask(
  val id: String,
  val type: TaskType,
  val workingDir: FileAddress,
  val task: JsonElement,
  val environment: Map<String, String> = emptyMap(),
  val inputPlugin: String? = null,
  /** What runs first: other run tasks, downloads. */
  val dependencies: List<Task> = emptyList(),
  val meta: Map<String, String> = emptyMap(),
  val allowParallelRun: Boolean = false,
  /** What the task is called where its run is shown. */
  val title: String = id,
) : Task
