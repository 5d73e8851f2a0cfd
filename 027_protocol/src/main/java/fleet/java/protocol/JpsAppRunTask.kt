/*
 * Serializable run request for a main class in a JVM source set, with JVM options, program
 * arguments and a test flag that all default to empty or off, exposed as a Task.
 */
package fleet.java.protocol

import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import fleet.protocol.run.v2.TaskTypeId
import kotlinx.serialization.Serializable

@Serializable
data class JpsAppRunTask(
  val mainClass: String,

  @Serializable(with = JvmSourceSetIdSerializer::class)
  val module: JvmSourceSetId,

  val options: List<String> = emptyList(),
  val args: List<String> = emptyList(),
  val includeTests: Boolean = false,
) : Task {
  companion object {
    val LEGACY_TYPE: TaskType = TaskType("jps-run")
    /**
     * Uses the same "jps-run" id as LEGACY_TYPE, paired with this class's generated serializer.
     */
    val TYPE: fleet.protocol.run.v2.TaskType<JpsAppRunTask> = fleet.protocol.run.v2.TaskType<JpsAppRunTask>(TaskTypeId("jps-run"), serializer())
  }
}
