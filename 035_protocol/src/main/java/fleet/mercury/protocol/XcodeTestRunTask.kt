/*
 * Describes a serializable request to run Xcode tests: a build target, a configuration name,
 * optional pattern, suite and method filters, and extra run parameters. String fields carry
 * ConfigSchema kinds that mark what sort of value each names.
 */
package fleet.mercury.protocol

import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import fleet.schema.protocol.ConfigSchema
import kotlinx.serialization.Serializable

/**
 * The optional fields have defaults, so decoded input may leave them out.
 */
@Serializable
data class XcodeTestRunTask(
  val buildTarget: XcodeTestBuildTarget,
  @ConfigSchema(XcodeBuildConfigurationName::class)
  val configuration: String,
  @ConfigSchema(XcodeTestPatternName::class)
  val testPattern: String? = null,
  @ConfigSchema(XcodeTestSuiteName::class)
  val testSuite: String? = null,
  @ConfigSchema(XcodeTestMethodName::class)
  val testMethod: String? = null,
  val runParams: List<String> = emptyList()
) : Task {

  companion object {
    /**
     * A shared tag that identifies this kind of task.
     */
    val TYPE: TaskType = TaskType("xcode-test")
  }
}
