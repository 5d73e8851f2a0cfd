// Stand-in for the host's JavaScript protocol: the configuration of a package manager run (npm, yarn, pnpm): its command, script and options.
package fleet.javascript.protocol

import fleet.protocol.run.TaskType
import kotlinx.serialization.Serializable

@Serializable
data class NpmTask(
  val command: String,
  val scripts: String? = null,
  val commandArguments: List<String> = emptyList(),
  /** The package.json whose folder the command runs for; null: the project's. */
  val packageFile: String? = null,
  val packageManagerExecutable: String? = null,
  val packageManagerOptions: List<String> = emptyList(),
  /** npm, yarn or pnpm; null guesses it from the package's files. */
  val packageManagerKind: String? = null,
) {
  companion object {
    val LEGACY_TYPE: TaskType = TaskType("npm")
  }
}
