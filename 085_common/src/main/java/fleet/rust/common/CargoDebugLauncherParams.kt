package fleet.rust.common

import kotlinx.serialization.Serializable

/**
 * Serializable so that cargoDebugLauncherId can encode these params.
 */
@Serializable
data class CargoDebugLauncherParams(
  val cargoArgs: List<String>,
  val cargoExtraArgs: List<String>,
  val executableArgs: List<String>,
)
