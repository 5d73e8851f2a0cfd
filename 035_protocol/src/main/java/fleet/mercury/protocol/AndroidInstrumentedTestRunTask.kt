/*
 * Serializable run task for the Android module whose instrumented tests run, with optional regex,
 * package, class and method filters that default to null.
 */
package fleet.mercury.protocol

import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import fleet.schema.protocol.ConfigSchema
import kotlinx.serialization.Serializable

@Serializable
data class AndroidInstrumentedTestRunTask(
  @ConfigSchema(AndroidInstrumentedTestModuleName::class)
  val module: String,
  @ConfigSchema(AndroidTestRegex::class)
  val testRegex: String? = null,
  @ConfigSchema(AndroidTestPackageName::class)
  val testPackage: String? = null,
  @ConfigSchema(AndroidTestClassName::class)
  val testClass: String? = null,
  @ConfigSchema(AndroidTestMethodName::class)
  val testMethod: String? = null,
) : Task {
  companion object {
    /**
     * Fixed type key shared by every instance of this task kind.
     */
    val TYPE: TaskType = TaskType("android-instrumented-test")
  }
}
