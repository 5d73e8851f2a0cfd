// Stand-in for the host's JavaScript protocol: the configuration of a run of a JavaScript file with Node.js.
package fleet.javascript.protocol

import fleet.protocol.run.TaskType
import kotlinx.serialization.Serializable

@Serializable
data class NodeJsTask(
  val file: String,
  val nodeOptions: List<String> = emptyList(),
  val args: List<String> = emptyList(),
) {
  companion object {
    val LEGACY_TYPE: TaskType = TaskType("node")
  }
}
