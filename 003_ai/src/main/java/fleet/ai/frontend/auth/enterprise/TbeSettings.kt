/*
 * Serializable pair of paths that decoding also accepts under the alternate dotted JSON keys.
 */
package fleet.ai.frontend.auth.enterprise

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class TbeSettings(
  @JsonNames("jetbrains.tbe.auth")
  val toolboxAppPath: String,
  @JsonNames("jetbrains.tbe.trust")
  val machineConfigPath: String,
)
