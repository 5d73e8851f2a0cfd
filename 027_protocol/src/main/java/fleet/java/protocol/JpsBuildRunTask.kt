package fleet.java.protocol

import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import kotlinx.serialization.Serializable

/**
 * Builds with JPS: one module (the whole project when null), or only the given files; every field may
 * be left out when decoding.
 */
@Serializable
data class JpsBuildRunTask(
  val module: String? = null,
  val files: List<String> = emptyList(),
  val incremental: Boolean = true,
  val parallel: Boolean = false,
  val includeTests: Boolean = false,
  val additionalVmOptions: List<String> = emptyList(),
) : Task {
  companion object {
    val LEGACY_TYPE: TaskType = TaskType("jps-build")
  }
}
