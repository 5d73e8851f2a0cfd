// Stand-in for the host's Maven protocol: the run task that runs Maven with its goals.
package fleet.maven.protocol

import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import kotlinx.serialization.Serializable

@Serializable
data class MavenTask(val goals: List<String>) : Task {
  companion object {
    val LEGACY_TYPE: TaskType = TaskType("maven")
  }
}
