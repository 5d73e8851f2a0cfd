/*
 * Serializable run task that holds task names and optional arguments, which default to empty. It
 * is exposed under the "amper" id both as a v2 task type and as the deprecated legacy type.
 */
package fleet.plugins.amper.protocol

import fleet.protocol.run.Task
import fleet.protocol.run.v2.TaskType
import fleet.protocol.run.v2.TaskTypeId
import kotlinx.serialization.Serializable
import fleet.protocol.run.TaskType as LegacyTaskType

@Serializable
data class AmperRunTask(val tasks : List<String>,
                        val args: List<String> = listOf()) : Task {
  companion object {
    val TYPE = TaskType<AmperRunTask>(id = TaskTypeId("amper"), serializer())

    @Suppress("DEPRECATION")
    val LEGACY_TYPE: LegacyTaskType = LegacyTaskType("amper")
  }
}
