// Stands in for the host's Gradle run task: the Gradle tasks to run and the tests to filter by.
package fleet.gradle.protocol

import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import kotlinx.serialization.Serializable

@Serializable
data class GradleRunTask(
  val tasks: List<String>,
  /** Gradle `--tests` filters: a class, or a class and one method ("pkg.Class.method"). */
  val testFilters: List<String> = emptyList(),
) : Task {
  companion object {
    val LEGACY_TYPE: TaskType = TaskType("gradle")
  }
}
