// Stand-in for the host's JavaScript protocol: the configuration of a run of Vitest tests (a file, optionally some tests in it).
package fleet.javascript.protocol

import fleet.protocol.run.TaskType
import kotlinx.serialization.Serializable

@Serializable
data class VitestTask(
  val file: String,
  /** The names of the test to run, its suites first; null runs the whole file. */
  val test: List<String>? = null,
  val nodeOptions: List<String> = emptyList(),
  val vitestOptions: List<String> = emptyList(),
  val runTestsInRange: Boolean = false,
) {
  val testNames: List<String>? get() = test

  companion object {
    val LEGACY_TYPE: TaskType = TaskType("vitest")
  }
}
