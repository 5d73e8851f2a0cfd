/*
 * Serializable run task that selects tests within one module. Only module is required; pattern,
 * suite and method default to null when absent.
 */
package fleet.mercury.protocol

import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import fleet.schema.protocol.ConfigSchema
import kotlinx.serialization.Serializable

/**
 * Each ConfigSchema annotation ties a field to its marker schema kind.
 */
@Serializable
data class MercuryTestRunTask(
  @ConfigSchema(type = MercuryTestModuleName::class)
  val module: String,
  @ConfigSchema(type = MercuryTestPatternName::class)
  val testPattern: String? = null,
  @ConfigSchema(type = MercuryTestSuiteName::class)
  val testSuite: String? = null,
  @ConfigSchema(type = MercuryTestMethodName::class)
  val testMethod: String? = null,
) : Task {
  companion object {
    /**
     * The identifier under which this task type is registered.
     */
    val TYPE = TaskType("kmp-test")
  }
}
