// Stand-in for the host's control centre: contributing a status provider (kind "controlCenter"), and a progress as an indicator shows it.
package fleet.frontend.ui.controlCenter

import fleet.compose.theme.components.progressIndicators.ProgressState
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.controlCenter(provider: ControlCenterStatusProvider) =
  contribute("controlCenter", provider::class.simpleName ?: "status", provider)

fun ControlCenterProgress.toProgressState(): ProgressState = when (this) {
  ControlCenterProgress.Off -> ProgressState.Idle
  ControlCenterProgress.InProgress -> ProgressState.Running
  ControlCenterProgress.Finished -> ProgressState.Done
}
