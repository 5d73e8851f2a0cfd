// Stand-in for the host's JavaScript protocol: the configuration of a run that opens a URL in a browser.
package fleet.javascript.protocol

import fleet.protocol.run.TaskType
import kotlinx.serialization.Serializable

@Serializable
data class BrowserTask(
  val url: String,
  /** The kind of browser (chrome, firefox ...), found among the known executables. */
  val browserKind: String,
  /** The browser's executable; null looks for the kind's executable. */
  val browserExecutablePath: String? = null,
  val commandLineOptions: List<String> = emptyList(),
) {
  companion object {
    val LEGACY_TYPE: TaskType = TaskType("browser")
  }
}
