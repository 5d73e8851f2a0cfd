// Stand-in for the Rust plug-in's run protocol: a cargo run task (cargo's arguments, its extra ones, the executable's).
package fleet.rust.protocol

import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import kotlinx.serialization.Serializable

@Serializable
data class CargoRunTask(
  val cargoArgs: List<String> = emptyList(),
  val cargoExtraArgs: List<String> = emptyList(),
  val executableArgs: List<String> = emptyList(),
) : Task {
  companion object {
    val TYPE: TaskType = TaskType("cargo")
  }
}
