package fleet.plugins.runDestination.frontend

import fleet.plugins.runDestination.protocol.RunDestination

/**
 * The destinations chosen for a run configuration, or none chosen yet.
 */
internal sealed interface SelectedRunDestination {
  data class Selected(val destinations: List<RunDestination>) : SelectedRunDestination
  data object NotSelected : SelectedRunDestination
}
