/*
 * Serializable Go launch options: the executable path, build parameters, and debug and test flags.
 */
package fleet.go.common

import kotlinx.serialization.Serializable

@Serializable
data class GoLauncherOptions(
  val goExecPath: String, // path to 'go'
  val buildParams: List<String>,
  val isDebug: Boolean,
  val isTest: Boolean,
)
