// Stand-in for the host's JavaScript protocol: the configuration of attaching the debugger to a running process (its pid, and its kind: node ...).
package fleet.javascript.protocol

import fleet.protocol.run.TaskType
import kotlinx.serialization.Serializable

@Serializable
data class NodeJsAttachTask(val pid: Int, val kind: String = "node") {
  companion object {
    val LEGACY_TYPE: TaskType = TaskType("node-attach")
  }
}
