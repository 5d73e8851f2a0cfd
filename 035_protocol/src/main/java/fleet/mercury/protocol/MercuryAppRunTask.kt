/*
 * Defines a serializable run task that carries a module name, annotated with ConfigSchema
 * referencing MercuryAppModuleName, under task type "kmp-app".
 */
package fleet.mercury.protocol

import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import fleet.schema.protocol.ConfigSchema
import kotlinx.serialization.Serializable

@Serializable
data class MercuryAppRunTask(
  @ConfigSchema(MercuryAppModuleName::class) val module: String,
) : Task {
  companion object {
    val TYPE: TaskType = TaskType("kmp-app")
  }
}
