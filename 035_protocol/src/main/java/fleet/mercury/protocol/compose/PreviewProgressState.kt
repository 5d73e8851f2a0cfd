/*
 * Serializable sealed set of preview states: SmartModeNotRunning, or a PreviewProgress carried
 * without build status.
 */
package fleet.mercury.protocol.compose

import kotlinx.serialization.Serializable

@Serializable
sealed class PreviewProgressState {
  @Serializable
  data object SmartModeNotRunning : PreviewProgressState()

  @Serializable data class WithoutBuildStatus(val progress: PreviewProgress) : PreviewProgressState()
}
